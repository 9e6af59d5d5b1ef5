/*
 * A horizontal row whose label comes from the XML children. The value text view is appended after
 * inflation and fills the remaining width.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 一行“名称：值”，名称为布局中的子控件，值为 txtValue
 */
class KeyValueView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    val txtValue: TextView = TextView(context)

    init {
        orientation = HORIZONTAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Added in onFinishInflate, so it comes after the inflated children. Width 0 with weight 1
        // takes the space they leave.
        addView(txtValue, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }
}
