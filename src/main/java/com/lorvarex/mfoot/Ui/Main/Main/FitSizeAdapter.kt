/*
 * Binds one foot-size recommendation per row: a logo, a label and the first entry's CN, US and UK
 * sizes, each followed by a child-size suffix when the item's type is "child".
 */
package com.lorvarex.mfoot.Ui.Main.Main

import com.lorvarex.mfoot.Base.Bean.ReportFootSizeBean
import com.lorvarex.mfoot.Base.Bean.ReportFootSizeItemBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class FitSizeAdapter : BaseGlideAdapter<ReportFootSizeBean>(R.layout.item_report_fit_size) {
    override fun convert(helper: GlideViewHolder, item: ReportFootSizeBean?) {
        helper.loadImage(R.id.iv_icon,item?.logo)
        helper.setText(R.id.tv_level,item?.label)
        // The suffix is empty for any other type, and for a null item, so adult sizes print as the
        // bare value.
        val youth = if (item?.type.equals("child")) mContext.getString(R.string.child_size) else ""
        // Only the first size entry is shown. A null or empty list leaves the field empty.
        helper.setText(R.id.tv_cn,item?.sizeItems?.firstOrNull()?.cnSize?.let{
            "$it$youth"
        }?:("") )
        helper.setText(R.id.tv_us,item?.sizeItems?.firstOrNull()?.usSize?.let{
            "$it$youth"
        }?:("") )
        helper.setText(R.id.tv_ua,item?.sizeItems?.firstOrNull()?.ukSize?.let{
            "${item?.sizeItems?.firstOrNull()?.ukSize}$youth"
        }?:("") )



    }
}
