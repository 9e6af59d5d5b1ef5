/*
 * Binds each MessageBean to an item_message row. An empty title or content shows as an empty
 * string, create_time is formatted by Comutil.sbuTime, and iv_point is visible only when status is
 * 1.
 */
package com.lorvarex.mfoot.Ui.Main.Message

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.MessageBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class MessageAdapter : BaseGlideAdapter<MessageBean>(R.layout.item_message) {
    override fun convert(helper: GlideViewHolder, item: MessageBean?) {
        helper.setText(R.id.tv_title, if (HlUtils.isNoEmpty(item?.title)) item?.title else "")
        helper.setText(R.id.tv_time, Comutil.sbuTime(item?.create_time!!))
        helper.setText(R.id.tv_des, if (HlUtils.isNoEmpty(item?.content)) item?.content else "")
        helper.setVisible(R.id.iv_point, item != null && item.status == 1)

        // Sends taps on the row to the activity's child-click listener.
        helper.addOnClickListener(R.id.container)

    }
}
