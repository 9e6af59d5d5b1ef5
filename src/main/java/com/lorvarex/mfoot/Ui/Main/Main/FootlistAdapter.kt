/*
 * Fills one ranking row from a FootTopListBean, either as a no-data placeholder or with the
 * nickname, foot length, width and code. The logged-in user's row is highlighted, and the rank
 * label comes from the adapter position. The container is registered as a child-click target so
 * the hosting fragment's child-click listener can open the record.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootTopListBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class FootlistAdapter : BaseGlideAdapter<FootTopListBean?>(R.layout.item_main_footlist_item) {
    override fun convert(helper: GlideViewHolder,  item: FootTopListBean?) {
        // A non-null item with no id and a user_id of 0 is drawn as a no-data row, with the sex
        // icon, check, width and code views hidden.
        if (HlUtils.isEmpty(item?.id) && null!=item && item.user_id==0 ){
            helper.setGone(R.id.iv_sex,false)
            helper.setGone(R.id.tv_check, false)
            helper.setGone(R.id.tv_footwidth, false)
            helper.setGone(R.id.tv_footcode, false)
            helper.setText(R.id.tv_name,mContext.getString(R.string.nodata))
            helper.setText(R.id.tv_footlength,mContext.getString(R.string.nodata_content))
        }else{
            helper.setGone(R.id.tv_check, true)
            helper.setGone(R.id.tv_footwidth, true)
            val width = if (HlUtils.isNoEmpty(item?.foot_width)) item?.foot_width else "0"
            val length = if (HlUtils.isNoEmpty(item?.foot_length)) item?.foot_length else "0"
            val code = if (HlUtils.isNoEmpty(item?.foot_code)) item?.foot_code else "0"
            val footlength = String.format(mContext.getString(R.string.footlength), Comutil.formatDouble2(length!!.toDouble()))
            helper.setText(R.id.tv_footlength,footlength)
            val footwidth = String.format(mContext.getString(R.string.footwidth), Comutil.formatDouble2(width!!.toDouble()))
            helper.setText(R.id.tv_footwidth,footwidth)
            val footcode = String.format(mContext.getString(R.string.footcode),code)
            helper.setText(R.id.tv_footcode,footcode)

            helper.setText(R.id.tv_name, if (HlUtils.isNoEmpty(item?.nickname)) item?.nickname else "")
        }
        // The user_id is compared as text with the logged-in id. A match gets the light blue
        // background and the iv_cir1 marker; otherwise both are reset, which recycled rows need.
        if (LoginUtil.getUserId().equals(item?.user_id.toString())){
            helper.setBackgroundColor(com.karumi.dexter.R.id.container,mContext.resources.getColor(R.color.lightblue))
            helper.setVisible(R.id.iv_cir1, true)
        }else{
            helper.setBackgroundColor(com.karumi.dexter.R.id.container,mContext.resources.getColor(R.color.transparent))
            helper.setVisible(R.id.iv_cir1, false)
        }


        helper.loadImageHead(R.id.iv_icon,item?.avatar)
        // Position 0 reads "NO.4" because the fragment fills this list starting at ranking index
        // 3.
        helper.setText(R.id.tv_level,"NO.${helper.position+4}")
        helper.addOnClickListener(com.karumi.dexter.R.id.container)
    }
}
