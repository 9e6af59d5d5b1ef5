/*
 * Binds each ReportImgBean to one item_reportimg row. Its url is loaded into iv_back through
 * GlideViewHolder and its title is shown in tv_title. A null item passes null to both.
 */
package com.lorvarex.mfoot.Ui.Main.Report.ReportImg

import com.lorvarex.mfoot.Base.Bean.ReportImgBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class ReportImgAdapter : BaseGlideAdapter<ReportImgBean>(R.layout.item_reportimg) {
    override fun convert(helper: GlideViewHolder, item: ReportImgBean?) {
        helper.loadImage(R.id.iv_back,item?.url)
        helper.setText(R.id.tv_title,item?.title)
    }
}
