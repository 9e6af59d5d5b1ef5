/*
 * Lists gender options as rows that show each option's value. Clicks on the container child view
 * are reported, and the iv marker depends on whether the row's position equals posi.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import com.lorvarex.mfoot.Base.Bean.CommonGenderBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

@Suppress("NAME_SHADOWING")
/*
    类说明：选择性别适配器
*/
class GenderAdapter : BaseGlideAdapter<CommonGenderBean>(R.layout.item_gender) {
    /**
     * -1 matches no adapter position, so no row is marked until isImgvisible is called.
     */
    var posi:Int = -1

    override fun convert(helper: GlideViewHolder, item: CommonGenderBean?) {
        helper.setText(R.id.tv_1,item!!.value)
        helper.addOnClickListener(R.id.container)
        if (helper.adapterPosition == posi) {
            helper.setGone(R.id.iv,true)
        } else {
            helper.setGone(R.id.iv,false)
        }
    }

    fun isImgvisible(posi:Int){
        this.posi = posi
        notifyDataSetChanged()
    }
}
