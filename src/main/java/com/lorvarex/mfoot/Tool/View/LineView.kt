/*
 * Inflates the divider layout into itself and adds no behaviour of its own.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.lorvarex.mfoot.R

/**
 * 分割线
 */
class LineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_view, this, true)
    }

}
