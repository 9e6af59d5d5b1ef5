package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.lorvarex.mfoot.R

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.layout_price.view.*

class PriceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_price,this,true)
    }

    fun setMeasurePrice(price:String){
        // The pattern adds grouping and always two decimals, so "1234.5" becomes "1,234.50" and
        // "7" becomes "7.00".
        tv_price_measure.text = String.format(context.getString(R.string.RMB),DecimalFormat("#,##0.00").format(price.toDouble()))
    }
    fun setDiscountPrice(price:String){
        tv_price_discount.text =  String.format(context.getString(R.string.RMB),DecimalFormat("#,##0.00").format(price.toDouble()))
    }
    fun setPayPrice(price:String){
        tv_price_pay.text =  String.format(context.getString(R.string.RMB),DecimalFormat("#,##0.00").format(price.toDouble()))
    }
    fun setivVisible(visibility:Boolean){
        iv_next.visibility = if (visibility) View.VISIBLE else View.GONE
    }
}
