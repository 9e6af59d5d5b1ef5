/*
 * A single-layout BaseQuickAdapter bound to GlideViewHolder, with thin wrappers over replaceData,
 * addData and getItem. The two-argument updateData helps with paging: true replaces the list and
 * false appends the page.
 */
package com.lorvarex.mfoot.Tool.View.recyclerview

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 需要使用Glide加载时（单一布局）
 */
abstract class BaseGlideAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, GlideViewHolder>(layoutResId) {

    /**
     * 替换全部数据
     */
    fun updateData(list: List<T>) {
        replaceData(list)
    }

    /**
     * isRefresh 为 true 时替换，否则追加
     */
    fun updateData(list: List<T>, isRefresh: Boolean) {
        if (isRefresh) replaceData(list) else addData(list)
    }

    /**
     * 第 i 项
     */
    fun getData(i: Int): T? = getItem(i)
}
