/*
 * Binds CommonAgeRange items into item_age rows, showing each item's value and marking at most one
 * row as selected through posi.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import com.lorvarex.mfoot.Base.Bean.CommonAgeRange
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class AgeAdapter : BaseGlideAdapter<CommonAgeRange>(R.layout.item_age) {

    // Position of the selected item; -1 means none
    var posi = -1

    override fun convert(helper: GlideViewHolder, item: CommonAgeRange?) {
        helper.setText(R.id.txt_area, item!!.value)
        helper.addOnClickListener(R.id.container)
        // Only the row whose adapter position equals posi gets true for iv_select; with posi at
        // -1, no row matches.
        if (helper.adapterPosition == posi) {
            helper.setGone(R.id.iv_select, true)
        } else {
            helper.setGone(R.id.iv_select, false)
        }
    }

    fun isImgvisible(posi: Int) {
        this.posi = posi
        notifyDataSetChanged()
    }
}
