/*
 * Lets a ListView inside a ScrollView take the full height of its content instead of scrolling by
 * itself.
 */
package com.frame.View

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 嵌在ScrollView里的ListView，按全部内容撑开高度
 */
class MyListview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ListView(context, attrs, defStyle) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold, since its top two bits
        // hold the mode. With AT_MOST, ListView measures every row and takes their total height.
        val expandSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
