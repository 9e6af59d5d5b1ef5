/*
 * Binds AreaBean items into item_area rows that show each name. The row at posi gets true for
 * iv_select and red text, and every other row gets false and tv_black text.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class AreaAdapter : BaseGlideAdapter<AreaBean>(R.layout.item_area) {

    // Position of the selected item; -1 means none
    var posi = -1

    override fun convert(helper: GlideViewHolder, item: AreaBean?) {
        helper.setText(R.id.txt_area, item!!.name!!.toString())
        helper.addOnClickListener(R.id.container)
        if (helper.adapterPosition == posi) {
            helper.setGone(R.id.iv_select, true)
            helper.setTextColor(R.id.txt_area, mContext.resources.getColor(R.color.red))
        } else {
            helper.setGone(R.id.iv_select, false)
            helper.setTextColor(R.id.txt_area, mContext.resources.getColor(R.color.tv_black))
        }
    }

    fun isImgvisible(posi: Int) {
        this.posi = posi
        // Every row must be rebound so that the previously selected row also loses its highlight.
        notifyDataSetChanged()
    }
}
