/*
 * Turns off nested scrolling at construction, so the enclosing scrolling layout does the scrolling
 * instead of this list.
 */
package com.frame.View

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌在滚动布局里的RecyclerView，不自己嵌套滚动
 */
class MyRecycleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {
    init {
        isNestedScrollingEnabled = false
    }
}
