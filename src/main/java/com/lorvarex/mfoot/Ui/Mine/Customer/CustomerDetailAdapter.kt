/*
 * Fills one item_customerdetail row from a customer-service record: time and text (blank when
 * empty), an optional reply block and an image grid.
 */
package com.lorvarex.mfoot.Ui.Mine.Customer

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.CustomDetailBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ImgAdapter

class CustomerDetailAdapter : BaseGlideAdapter<CustomDetailBean>(R.layout.item_customerdetail) {

    override fun convert(helper: GlideViewHolder, item: CustomDetailBean?) {

        helper.setText(
            R.id.tv_time,
            if (HlUtils.isNoEmpty(item?.create_time)) item?.create_time else ""
        )
        helper.setText(
            R.id.tv_content,
            if (HlUtils.isNoEmpty(item?.content)) item?.content else ""
        )
        // With a non-empty reply_info, ll_comment is passed true and tv_customcontent shows the
        // reply; otherwise ll_comment is passed false.
        if (HlUtils.isNoEmpty(item?.reply_info)) {
            helper.setGone(R.id.ll_comment, true)
            helper.setText(R.id.tv_customcontent, item?.reply_info)
        } else {
            helper.setGone(R.id.ll_comment, false)
        }
        // image is asserted non-null.
        helper.setAdapter(R.id.gv, ImgAdapter(mContext, item?.image!!))

    }
}
