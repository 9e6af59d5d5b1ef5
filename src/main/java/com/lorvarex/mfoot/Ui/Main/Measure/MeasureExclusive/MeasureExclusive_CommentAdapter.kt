/*
 * Binds each CommentBean to an item_measurecomment row, showing its time, text, nickname, avatar,
 * image grid and a star rating.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.CommentBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ImgAdapter

class MeasureExclusive_CommentAdapter :
    BaseGlideAdapter<CommentBean>(R.layout.item_measurecomment) {
    override fun convert(helper: GlideViewHolder, item: CommentBean?) {
        // Double-bang throws if the item or create_time is null, and so does image below.
        helper.setText(R.id.tv2, Comutil.sbuTime(item?.create_time!!))//时间
        // Falls back to an empty string whenever HlUtils.isNoEmpty rejects the content, and
        // likewise for the nickname.
        helper.setText(R.id.tv4, if (HlUtils.isNoEmpty(item?.content)) item?.content else "")//内容
        helper.setText(R.id.tv, if (HlUtils.isNoEmpty(item?.nickname)) item?.nickname else "")//用户名
        helper.loadImageHead(R.id.iv_head, item?.avatar)
        helper.setAdapter(R.id.gv, ImgAdapter(mContext, item?.image!!))
        // Averages the two grades with float division, for example (4 + 5) / 2f = 4.5 stars.
        helper.setStar(R.id.rb, (item?.grade_a!! + item?.grade_b!!) / 2f)

    }
}
