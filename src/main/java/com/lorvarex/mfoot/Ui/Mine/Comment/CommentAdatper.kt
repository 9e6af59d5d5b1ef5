/*
 * Fills one item_comment row from a comment record: formatted creation time, text shown blank when
 * empty, and an image grid via ImgAdapter.
 */
package com.lorvarex.mfoot.Ui.Mine.Comment

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.CommentBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder
import com.lorvarex.mfoot.Ui.Main.Main.ImgAdapter

class CommentAdatper : BaseGlideAdapter<CommentBean>(R.layout.item_comment) {

    override fun convert(helper: GlideViewHolder, item: CommentBean?) {
        // create_time and image are asserted with !!, so every item needs both set.
        helper.setText(R.id.tv_time,Comutil.sbuTime(item?.create_time!!))
        helper.setText(R.id.tv_content,if (HlUtils.isNoEmpty(item?.content)) item?.content else "")
       helper.setAdapter(R.id.gv,ImgAdapter(mContext, item?.image!!))

    }
}
