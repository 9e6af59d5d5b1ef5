/*
 * A grid adapter whose items are either image path strings or a single Int resource id that acts
 * as the add tile, kept last while there are fewer photos than mShowPhotoCount. addImg rebuilds
 * the whole list: it drops the tile, appends paths up to the limit, and re-appends the tile if
 * there is room. convert tags each image view with its item so that clicks can be told apart, and
 * hides delete on the tile. img returns only the strings.
 */
package com.lorvarex.mfoot.Ui.Main.Customer

import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class CustomerImgAdapter : BaseGlideAdapter<Any?>(R.layout.item_img) {

    var mShowPhotoCount: Int = 9
    var mAddResId: Int = R.mipmap.ico_imgupload

    override fun convert(helper: GlideViewHolder, item: Any?) {

        helper.loadImagelocal(R.id.iv_img, item)

        helper.setTag(R.id.iv_img, item)
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.iv_img)
        helper.setGone(R.id.iv_delete, !isAddImg(item))

        helper.setwidth(R.id.rl,mContext)
    }

    fun isAddImg(res: Any?): Boolean {
        if (res is Int) {
            return res == mAddResId
        }
        return false
    }

    fun addImg(urls: List<String?>) {
        addImg(urls, -1, R.mipmap.ico_imgupload)
    }

    fun addImg(urls: List<String?>, addResId: Int) {
        addImg(urls, -1, addResId)
    }

    fun addImg(urls: List<String?>, showPhotoCount: Int, addResId: Int) {

        mAddResId = addResId

        var all = ArrayList<Any?>(data)

        // The tile is removed by value so that new paths land before it, and it is appended again
        // at the end if there is room.
        if (all.contains(mAddResId)) {
            all.remove(mAddResId)
        }

        if (showPhotoCount > 0) mShowPhotoCount = showPhotoCount

        //图片未满
        val all1 = ArrayList<String?>(if (mShowPhotoCount - all.size < urls.size) urls.subList(0, mShowPhotoCount - all.size) else urls)

        all.addAll(all1)

        // At the limit, the tile is left off, so the picker can no longer be opened.
        if (all.size < mShowPhotoCount) all.add(mAddResId)
        updateData(all)
    }

    val img: List<String>
        get() =  ArrayList<String>().apply {
            data.forEach {
                if((it !is String)){
                    return@forEach
                }
                add(it)
            }
        }
}
