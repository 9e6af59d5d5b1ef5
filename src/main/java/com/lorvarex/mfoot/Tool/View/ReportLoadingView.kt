/*
 * Inflates a loading layout into this frame and forwards taps on its two text views to a
 * caller-supplied listener, with one callback for each view.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lorvarex.mfoot.R

class ReportLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) : FrameLayout(context, attrs, defStyleAttr!!) {
    /**
     * Stays null until setLinstener is called or the field is assigned directly; taps before then
     * are ignored because of the safe calls below.
     */
    var listeners: clickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_loadingview, this, true)
        initView()
    }

    interface clickListener {
        fun goMainPage()
        fun goCheckList()
    }

    fun setLinstener(listener: clickListener) {
        listeners = listener;
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_backmain).setOnClickListener {
            listeners?.goMainPage()
        }
        findViewById<TextView>(R.id.tv_checklist).setOnClickListener {
            listeners?.goCheckList()
        }
    }
}
