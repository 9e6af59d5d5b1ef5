/*
 * Binds each ReportBrandCommentBrandDataBean to an item_footfit row: a logo, a product image, a
 * size label and a clickable container. Both images are sized by setimgwidth.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootFit

import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBrandDataBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

/**
 * 商品adapter
 */
class FootFitAdapter(var isfree: Boolean) :
    BaseGlideAdapter<ReportBrandCommentBrandDataBean?>(
        R.layout.item_footfit
    ) {
    var sizecode = ""

    override fun convert(helper: GlideViewHolder, item: ReportBrandCommentBrandDataBean?) {
        helper.run {
            loadImage(R.id.iv1, item?.logo)
            // The isfree flag is applied to every row's product image alike.
            loadGSImage(R.id.iv2, item?.image, mContext, isfree)
            setimgwidth(R.id.iv1, mContext)
            setimgwidth(R.id.iv2, mContext)
            // With sizecode "42" the label reads "42码"; if setSizeCode is never called, it shows
            // only "码".
            setText(R.id.tv_check, sizecode + "码")
            addOnClickListener(R.id.container)
        }

    }

    fun setSizeCode(sizecode: String) {
        this.sizecode = sizecode
    }
}
