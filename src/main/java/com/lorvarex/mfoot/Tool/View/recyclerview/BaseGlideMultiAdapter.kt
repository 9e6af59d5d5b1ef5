package com.lorvarex.mfoot.Tool.View.recyclerview

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 需要使用Glide加载时
 */
abstract class BaseGlideMultiAdapter<T : MultiItemEntity> : BaseMultiItemQuickAdapter<T, GlideViewHolder>(arrayListOf<T>()) {

}
