/*
 * Binds each InviteBean to an item_myinvite row. The avatar loads through loadImageHead, and the
 * exclusive and free counts are formatted into their string resources. The creation time is shown
 * through Comutil.sbuTime.
 */
package com.lorvarex.mfoot.Ui.Mine.Invite

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.InviteBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class InviteAdapter() : BaseGlideAdapter<InviteBean>(R.layout.item_myinvite) {
    override fun convert(helper: GlideViewHolder, item: InviteBean?) {
        helper.loadImageHead(R.id.iv_header, item?.avatar)
        // A null or empty nickname is shown as an empty string.
        helper.setText(R.id.tv_nickname, if (HlUtils.isNoEmpty(item?.nickname)) item?.nickname else "")
        helper.setText(R.id.tv_contet1,String.format(mContext.getString(R.string.measure_exclusive_number),item?.exclusive_num))
        helper.setText(R.id.tv_contet2,String.format(mContext.getString(R.string.measure_free_number),item?.free_num))

        helper.setText(R.id.tv_time, Comutil.sbuTime(item?.createtime!!))

    }
}
