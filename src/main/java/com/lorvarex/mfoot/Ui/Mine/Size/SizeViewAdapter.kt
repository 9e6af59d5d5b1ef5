/*
 * Binds each ReportFootSizeItemBean to an item_size row, showing its CN, US and UK sizes and its
 * foot length.
 */
package com.lorvarex.mfoot.Ui.Mine.Size

import com.lorvarex.mfoot.Base.Bean.ReportFootSizeItemBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class SizeViewAdapter : BaseGlideAdapter<ReportFootSizeItemBean>(R.layout.item_size) {
    override fun convert(helper: GlideViewHolder, item: ReportFootSizeItemBean?) {
        helper.setText(R.id.tv_cn,item?.cnSize)
        helper.setText(R.id.tv_us,item?.usSize)
        helper.setText(R.id.tv_uk,item?.ukSize)
        // The string template turns the foot length into text; a null item gives the text "null".
        helper.setText(R.id.tv_foot_length,"${item?.footLength}")
    }
}
