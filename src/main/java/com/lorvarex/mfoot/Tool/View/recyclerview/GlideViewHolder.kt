/*
 * Extends the quick-adapter view holder with helpers that load images into child ImageViews
 * through Glide and size cells from the screen width. Most loaders prefix any URL not starting
 * with http with a fixed image host, show a default placeholder while loading, and differ in the
 * transformation they apply; loadImagelocal and loadCircleImage pass the value to Glide unchanged.
 */
package com.lorvarex.mfoot.Tool.View.recyclerview

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.IdRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.DpUitl
import com.frame.View.RatingBar
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.GlideBlurTransformation

class GlideViewHolder(view: View?) : BaseViewHolder(view) {
    fun loadImageHead(@IdRes viewId: Int, url: Any?) {
        val view = getView<ImageView>(viewId)
        val string = "http://images.example:39831/"
        var s = ""
        // An empty string is passed on unchanged; http and data URLs are kept as they are, and
        // anything else, such as a bare file name, is appended to the host.
        s = if (url.toString().isNotEmpty()) {
            if (url.toString().startsWith("http")) {
                url.toString()
            } else if (url.toString().startsWith("data")) {
                url.toString()
            } else {
                string + url
            }
        } else {
            url.toString()
        }
        Comutil.loadImageForTarget(s, view)
    }

    /**
     * 加载图片
     */
    fun loadImage(@IdRes viewId: Int, url: Any?) {
        val view = getView<ImageView>(viewId)
        val string = "http://images.example:39831/"
        var s = ""
        // Unlike loadImageHead, this also prefixes data URLs and empty strings.
        s = if (!url.toString().startsWith("http")) {
            string + url
        } else {
            url.toString()
        }
        Glide.with(view.context)
            .load(s)
            .placeholder(R.mipmap.ic_default)
            .into(view)
    }

    /**
     * 加载毛玻璃图片
     */
    fun loadGSImage(@IdRes viewId: Int, url: Any?, context: Context?, isfree: Boolean) {
        val view = getView<ImageView>(viewId)
        val string = "http://images.example:39831/"
        var s = ""
        s = if (!url.toString().startsWith("http")) {
            string + url
        } else {
            url.toString()
        }
        // The blur transformation is applied only when isfree is true; otherwise the image loads
        // plain.
        if (isfree) {
            Glide.with(view.context).load(s).placeholder(R.mipmap.ic_default).apply(RequestOptions.bitmapTransform( GlideBlurTransformation(context, 5, 10))).into(view)
        } else {
            Glide.with(view.context).load(s).placeholder(R.mipmap.ic_default).into(view)
        }
    }

    /**
     * 加载图片
     */
    fun loadImagelocal(@IdRes viewId: Int, url: Any?) {
        val view = getView<ImageView>(viewId)
        Glide.with(view.context)
            .load(url)
            .placeholder(R.mipmap.ic_default)
            .into(view)
    }

    fun loadCircleImage(@IdRes viewId: Int, url: Any?) {
        val view = getView<ImageView>(viewId)
        // Crops to a circle; url reaches Glide as given, so relative paths are not prefixed here.
        val options = RequestOptions.circleCropTransform()
        Glide.with(view.context).load(url)
            .placeholder(R.mipmap.ic_default)
            .apply(options)
            .into(view)
    }

    /**
     * 加载图片
     */
    fun loadRoundedCornersImage(@IdRes viewId: Int, url: Any?, radius: Int, context: Context?) {
        val view = getView<ImageView>(viewId)
        // radius is in dp and is converted to pixels before the rounded-corner transform is built,
        // so context must be non-null.
        val options =
            RequestOptions.bitmapTransform(RoundedCorners(DpUitl.dip2px(context!!, radius.toFloat()).toInt()))
        val string = "http://images.example:39831/"
        var s = ""
        s = if (!url.toString().startsWith("http")) {
            string + url
        } else {
            url.toString()
        }
        Glide.with(view.context)
            .load(s)
            .placeholder(R.mipmap.ic_default)
            .apply(options)
            .into(view)
    }

    /**
     * 设为正方形，边长为（屏幕宽度 - 60dp）的三分之一
     */
    fun setwidth(@IdRes viewId: Int, context: Context?) {
        val width: Int = context?.resources?.displayMetrics?.widthPixels!!
        val view = getView<View>(viewId)
        // For example, a 1080px screen where 60dp is 180px gives (1080 - 180) / 3 = 300px per
        // side.
        view.layoutParams.width = ((width - DpUitl.dip2px(context!!, 60f)) / 3f).toInt()
        view.layoutParams.height = view.layoutParams.width
    }

    /**
     * 宽度为屏幕三分之一减 15dp，高度为宽度的三分之二
     */
    fun setimgwidth(@IdRes viewId: Int, context: Context?) {
        val width: Int = context?.resources?.displayMetrics?.widthPixels!!
        val view = getView<View>(viewId)
        view.layoutParams.width = ((width / 3f) - DpUitl.dip2px(context!!, 15f)).toInt()
        // Integer division runs before the multiply, so a width of 316 gives 105 * 2 = 210 rather
        // than 210.67.
        view.layoutParams.height = view.layoutParams.width / 3 * 2
    }

    /**
     * 设置星级（不可点击）
     */
    fun setStar(@IdRes viewId: Int, star: Float) {
        val view = getView<RatingBar>(viewId)
        // Clicks are disabled before the value is set, so the bar only displays the rating.
        view.setClickable(false)
        view.setStar(star)
    }
}
