package com.lorvarex.mfoot.Ui.Mine.Reward

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.RewardBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class RewardAdapter(): BaseGlideAdapter<RewardBean>(R.layout.item_myreward){


    override fun convert(helper: GlideViewHolder, item: RewardBean?) {
             // createtime and amount must be non-null or !! throws. An empty or missing remark shows
             // blank and an empty amount shows "+0".
             helper.setText(R.id.tv_date,Comutil.sbuTime(item?.createtime!!))
            helper.setText(R.id.tv_body,if (HlUtils.isNoEmpty(item?.remark)) item?.remark else "")
            helper.setText(R.id.tv_money,"+"+if (HlUtils.isNoEmpty(item?.amount!!)) item?.amount!! else "0")
    }

}
