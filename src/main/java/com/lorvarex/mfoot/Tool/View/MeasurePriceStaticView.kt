/*
 * Static price card that switches between a free and an exclusive measurement variant. setPrice
 * fills the shared price text and picks the icon, title, detail image and detail text for the
 * chosen variant from resources.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.layout_measureprice_static.view.*
import java.text.DecimalFormat

class MeasurePriceStaticView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) :
    FrameLayout(context, attrs, defStyleAttr!!) {
    /**
     * Holds the same context the view was built with, set in init, and resources are read through
     * it with safe calls.
     */
    var mContext: Context? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_measureprice_static, this, true)
        mContext = context
    }
    /**
     * When isfree is true the free assets are used; otherwise the exclusive ones are used and a
     * discount note is added to the price.
     */
    fun setPrice(isfree:Boolean, price: String, discount: String){
        if (isfree){
            tv_price.visibility = View.VISIBLE
            // The free variant still shows the price, with an empty price shown as 0.00 and a
            // non-numeric one throwing NumberFormatException.
            tv_price.text= String.format(context.getString(R.string.RMB), DecimalFormat("#,##0.00").format(
                if (HlUtils.isNoEmpty(price)) price.toDouble() else 0.00))
            imageView.setImageDrawable(mContext?.getResources()?.getDrawable(R.mipmap.ico_free))
            tv_title.setText(mContext?.getResources()?.getString(R.string.measure_free))
            iv_detail.setImageDrawable(mContext?.getResources()?.getDrawable(R.mipmap.report_free))
            tv_detail_1.setText(mContext?.getResources()?.getString(R.string.free_experience_detail))
            //测量详情
        }else{
            tv_price.visibility = View.VISIBLE
            // An empty discount appends nothing; otherwise the discount_desc format filled with
            // the discount is appended after the formatted price text.
            val discount_desc = if (discount.isNotEmpty()) String.format(context.getString(R.string.discount_desc), discount) else ""
            tv_price.text = String.format(context.getString(R.string.RMB), DecimalFormat("#,##0.00").format(
                if (HlUtils.isNoEmpty(price)) price.toDouble() else 0.00)) + discount_desc
            imageView.setImageDrawable(mContext?.getResources()?.getDrawable(R.mipmap.zuanshi))
            tv_title.setText(mContext?.getResources()?.getString(R.string.measure_exclusive))
            iv_detail.setImageDrawable(mContext?.getResources()?.getDrawable(R.mipmap.report_zhuangshu))
            tv_detail_1.setText(mContext?.getResources()?.getString(R.string.measure_exclusive_detail))

        }
    }
}
