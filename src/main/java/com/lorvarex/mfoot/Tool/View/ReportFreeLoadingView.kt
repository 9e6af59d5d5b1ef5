/*
 * Inflates a fixed loading layout into this frame when constructed; it has no state or behavior
 * beyond the views that layout supplies.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.lorvarex.mfoot.R

class ReportFreeLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) : FrameLayout(context, attrs, defStyleAttr!!) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_free_loadingview, this, true)
    }
}
