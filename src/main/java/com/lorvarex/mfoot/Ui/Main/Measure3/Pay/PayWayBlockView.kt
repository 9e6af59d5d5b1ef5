/*
 * A compound price-option block: the constructor inflates a fixed layout into this
 * ConstraintLayout, then fills the title, description, price and selected state from XML
 * attributes. Later calls recolour the block or read and write its price. Every method looks its
 * children up again with findViewById instead of caching them, so the children must exist before
 * any method is called.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3.Pay

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorvarex.mfoot.R

class PayWayBlockView : ConstraintLayout {

    /**
     * Returns whatever tv_price shows at the moment, which is either the XML price attribute or
     * the last value passed to setPrice.
     */
    fun getPrice(): String {
        val tvView = findViewById<TextView>(R.id.tv_price)
        return tvView.text.toString()
    }

    fun setPrice(price: String) {
        val tvView = findViewById<TextView>(R.id.tv_price)
        tvView.text = price
    }

    var contexts: Context? = null

    /**
     * Each call repaints all five views, so calling it again with the same flag simply applies the
     * same colours again. The selected state uses white text on main_color, and the unselected
     * state uses tv_theme_color text on the ic_btnback_light drawable.
     */
    fun setSelectedColor(isSelected:Boolean) {
        if (isSelected) {
            findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
            findViewById<ConstraintLayout>(R.id.container).setBackgroundColor(context.resources.getColor(R.color.main_color))
            findViewById<TextView>(R.id.tv_price).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_price_unit).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tv_desc).setTextColor(Color.WHITE)
        } else {
            findViewById<TextView>(R.id.tv_title).setTextColor(context.resources.getColor(R.color.tv_theme_color))
            findViewById<ConstraintLayout>(R.id.container).background= context.resources.getDrawable(R.drawable.ic_btnback_light)
            findViewById<TextView>(R.id.tv_price).setTextColor(context.resources.getColor(R.color.tv_theme_color))
            findViewById<TextView>(R.id.tv_price_unit).setTextColor(context.resources.getColor(R.color.tv_theme_color))
            findViewById<TextView>(R.id.tv_desc).setTextColor(context.resources.getColor(R.color.tv_theme_color))
        }
    }

    /**
     * Both shorter constructors lead to the three-argument one, passing null attributes and style
     * 0 at the end.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, style: Int?) : super(context, attributeSet, style!!) {
        // The layout must be inflated before initView runs, because initView and setSelectedColor
        // look up the inflated children by id.
        LayoutInflater.from(context).inflate(R.layout.view_layout_paywayblock, this, true)
        contexts = context
        initView(attributeSet)
    }
    private fun initView(attributeSet: AttributeSet?) {
        // Attributes are read by their position in the PayWayBlockView styleable array, so the
        // order of that array decides which index is the title, description, selected flag or
        // price. A string attribute that is missing sets null text.
        val mTypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PayWayBlockView)
        val title = mTypedArray.getString(3)
        findViewById<TextView>(R.id.tv_title).text = title
        val desc = mTypedArray.getString(0)
        findViewById<TextView>(R.id.tv_desc).text = desc
        val selected = mTypedArray.getBoolean(2, false)
        setSelectedColor(selected)
        val price = mTypedArray.getString(1)
        findViewById<TextView>(R.id.tv_price).text = price
        mTypedArray.recycle()
    }
}
