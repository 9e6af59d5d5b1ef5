/*
 * Binds each FootFateBean row: loads the avatar, shows the nickname or an empty string, and
 * registers tv_go and iv_img as clickable children so their taps are reported through the adapter.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootFateBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class MainSameAdapter :BaseGlideAdapter<FootFateBean>(R.layout.item_main_same_item){
    override fun convert(helper: GlideViewHolder, item: FootFateBean?) {
        helper.loadImageHead(R.id.iv_img,item?.avatar)
        helper.setText(R.id.tv_nick, if(HlUtils.isNoEmpty(item?.nickname)) item?.nickname else "")
        helper.addOnClickListener(R.id.tv_go)
        helper.addOnClickListener(R.id.iv_img)
    }
}
