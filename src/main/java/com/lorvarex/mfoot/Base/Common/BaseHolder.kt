/*
 * View holder base that gives any item view lacking layout params full parent width and
 * wrap-content height.
 */
package com.lorvarex.mfoot.Base.Common

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class BaseHolder(v: View) : RecyclerView.ViewHolder(v) {

    init {

        // 设置布局位置和大小
        if (v.layoutParams == null)
            v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
