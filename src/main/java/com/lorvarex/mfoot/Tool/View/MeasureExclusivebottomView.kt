/*
 * Bottom bar that shows a formatted total price with its integer part enlarged, an optional
 * discount label and a confirm button. The button stays invisible until setListeners supplies a
 * callback, and each click then invokes it.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.layout_measureexclusivebottom.view.*
import java.text.DecimalFormat

class MeasureExclusivebottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) :
    FrameLayout(context, attrs, defStyleAttr!!) {
    interface ClickListener {
        fun ensure()
    }

    lateinit var listener: ClickListener
    /**
     * The button is revealed only here, so it cannot be tapped before a callback exists.
     */
    fun setListeners(listener: ClickListener) {
        this.listener = listener
        tv_ensure.visibility = View.VISIBLE
    }

    init {
        // attachToRoot is true, so the synthetic ids resolve to children of this view, and
        // initView must run after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_measureexclusivebottom, this, true)
        initView()
    }

    private fun initView() {
        tv_ensure.visibility = View.INVISIBLE
        tv_ensure.setOnClickListener {
            // Reading an unset lateinit would throw, so clicks before setListeners are ignored.
            if (this::listener.isInitialized) {
                listener.ensure()
            }
        }
    }

    fun setPriceTotal(price: String){
        val priceFormat = DecimalFormat("#,##0.00")
        var content: String = String.format(context.getString(R.string.RMB), priceFormat.format(
            if (HlUtils.isNoEmpty(price)) price.toDouble() else 0.00))
        tv_pricetotal.text = content
        val spannedstring = SpannableString(tv_pricetotal.text)
        // The size is 20 dip, because the second argument is true.
        val textSizeSPan: AbsoluteSizeSpan = AbsoluteSizeSpan(20, true)
        // Enlarge the integer part, from after the currency sign up to and including the decimal point
        spannedstring.setSpan(
            textSizeSPan,
            1,
            tv_pricetotal.text.indexOf(priceFormat.decimalFormatSymbols.decimalSeparator) + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tv_pricetotal.setText(spannedstring)

    }

    fun setDiscount(discount: String, price: String, discount_price: String){

        // This is a plain string comparison, so "10" and "10.00" count as different, and equal
        // strings leave the label's visibility as it was.
        if(!price.equals(discount_price)) {

            tv_discount.visibility = View.VISIBLE

            tv_discount.text = String.format(context.getString(R.string.discount), if(HlUtils.isNoEmpty(discount)) discount else 0)

        }
    }



}
