/*
 * Binds each ProblemBean to an item_normalproblem row. It also registers the row's container as a
 * clickable child, so the activity's child-click listener fires for it.
 */
package com.lorvarex.mfoot.Ui.Mine.Problem

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ProblemBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class NormalProblemAdapter : BaseGlideAdapter<ProblemBean>(R.layout.item_normalproblem) {
    override fun convert(helper: GlideViewHolder, item: ProblemBean?) {

        // A null or empty value, as judged by HlUtils.isNoEmpty, is shown as an empty string.
        helper.setText(R.id.tv_name,if(HlUtils.isNoEmpty(item?.name)) item?.name else "")
        helper.setText(R.id.tv_content,if(HlUtils.isNoEmpty(item?.content)) item?.content else "")

        helper.addOnClickListener(R.id.container)
    }
}
