/*
 * Static display helpers: they normalize a date-time string, load images into ImageViews with
 * Glide, round a number and find the Activity behind a view. The image helpers share one rule. A
 * non-empty path that does not start with "http" gets the fixed server base URL in front. For head
 * images, "data:" URIs are also kept as they are, and loadImageForTarget decodes them from Base64
 * into bytes before handing them to Glide.
 */
package com.lorvarex.mfoot.Tool.Util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.R

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class Comutil {

    companion object {

        /**
         * Parses and re-formats with the same pattern, so text after the pattern is dropped and
         * lenient out-of-range fields, such as a 32nd day, roll into the next month. Unparseable
         * input comes back unchanged and empty input gives "".
         */
        fun sbuTime(time: String): String {
            if (HlUtils.isEmpty(time)) {
                return ""
            }
            var dateResult = time
            try {
                val dateTime =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time) as Date
                dateResult = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateTime).toString()
            } catch (e: Exception) {

            }
            return dateResult;
        }

        //头像Glide加载工具类
        fun GlideUtilHead(context: Context?, url: String?, view: ImageView) {
            // Delegates to loadImageHead, which loads through the ImageView's own context with the
            // default head image as placeholder.
            loadImageHead(view, url, R.mipmap.ic_defhead)
        }

        //图片Glide加载工具类
        fun GlideUtilDef(context: Context?, url: String?, view: ImageView) {
            var imgUrl = url;
            // A relative path such as "a/b.jpg" becomes the base URL plus "a/b.jpg"; null or empty
            // becomes an empty string rather than null.
            if (HlUtils.isNoEmpty(imgUrl)) {
                if (!imgUrl!!.startsWith("http")) {
                    imgUrl = "http://upload-server.example:39831/" + imgUrl
                }
            } else {
                imgUrl = ""
            }
            // context!! throws if a null context is passed.
            Glide.with(context!!)
                .load(imgUrl)
                .fitCenter()
                .placeholder(R.mipmap.ic_default)
                .into(view)
        }

        /**
         * Uses the same URL rule as GlideUtilDef, but the caller chooses the placeholder and no
         * fitCenter transform is applied.
         */
        fun GlideUtil(context: Context?, url: String?, defpic: Int, view: ImageView) {
            var imgUrl = url;
            if (HlUtils.isNoEmpty(imgUrl)) {
                if (!imgUrl!!.startsWith("http")) {
                    imgUrl = "http://upload-server.example:39831/" + imgUrl
                }
            } else {
                imgUrl = ""
            }
            Glide.with(context!!)
                .load(imgUrl)
                .placeholder(defpic)
                .into(view)
        }

        //头像专用，解决base64图片加载不出
        fun loadImageHead(imageView: ImageView, url: Any?, resourceId: Int) {
            var cl = ""
            // Check order: empty stays empty, http URLs and data URIs pass through unchanged, and
            // anything else is prefixed with the base URL.
            if (url.toString().isEmpty()) {
                cl = url.toString()
            } else if (!url.toString().startsWith("http")) {
                // Data URIs must not be prefixed, because loadImageForTarget recognizes them by
                // their leading "data:image/".
                if (!url.toString().startsWith("data")) {
                    cl = "http://upload-server.example:39831/" + url
                } else {
                    cl = url.toString()
                }
            } else {
                cl = url.toString()
            }
            val target = imageView
            loadImageForTarget(cl, target)
        }

        //根据提供的url加载图片URL可以是Base64图片字符串、本地图片路径，网络图片路径
        fun loadImageForTarget(urls: String, target: ImageView) {
            if (isBase64Img(urls)) {//base64图片字符串
                // For "data:image/png;base64,XXXX" the second comma-separated piece, "XXXX", is
                // Base64-decoded and the bytes are loaded directly.
                var imgSplit: List<String> = urls.split(",")
                var bitmapBytes: ByteArray = Base64.decode(imgSplit[1], Base64.DEFAULT)
                Glide.with(target.context).load(bitmapBytes).placeholder(R.mipmap.ic_defhead).into(target)
            } else {//网络图片
                Glide.with(target.context).load(urls).placeholder(R.mipmap.ic_defhead).into(target)
            }
        }

        //判断是否为BASE64图片
        fun isBase64Img(imgurl: String): Boolean {
            return if (TextUtils.isEmpty(imgurl)) {
                false
            } else {
                // Only the prefix is checked; the payload is not validated here.
                imgurl.startsWith("data:image/")
            }
        }

        fun formatDouble2(d: Double): Double {
            // Divides by 10 before rounding half-up to two decimals, e.g. 123.456 becomes 12.3456
            // and then 12.35.
            var bg = BigDecimal(d / 10)
            return bg.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

        //根据view获得所在的activity
        fun getActivityFromView(view: View?): Activity? {
            if (null != view) {
                var context: Context = view.getContext()
                // Unwraps nested ContextWrapper layers until one is an Activity. It returns null
                // for a null view, or when the chain ends at a context that is not a wrapper.
                while (context is ContextWrapper) {
                    if (context is Activity) {
                        return context
                    }
                    context = context.getBaseContext()
                }
            }
            return null;
        }
    }

}
