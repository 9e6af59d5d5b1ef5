/*
 * Binds each FootFateBean to an item_footsame row: the avatar goes through loadImageHead, the
 * nickname or an empty string becomes the name, and the same code goes on every row. The container
 * is made clickable so taps reach FootSameActivity's child-click listener.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootSame

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootFateBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

/**
 * 商品adapter
 */
class FootSameAdapter(code: String) :
    BaseGlideAdapter<FootFateBean?>(
        R.layout.item_footsame
    ) {
    var code: String? = code

    override fun convert(helper: GlideViewHolder, item: FootFateBean?) {

        helper.run {
            loadImageHead(R.id.iv1, item?.avatar)
            setText(R.id.tv_name, if (HlUtils.isNoEmpty(item?.nickname)) item?.nickname else "")
            // A null code shows as "null".
            setText(R.id.tv_check, code.toString())
            addOnClickListener(R.id.container)
        }
    }

}
