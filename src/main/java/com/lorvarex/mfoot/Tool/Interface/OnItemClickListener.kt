package com.lorvarex.mfoot.Tool.Interface

//条目点击接口
interface OnItemClickListener {
    //所有通用的条目某一项数据被点击
    fun itemClick(position: Int)
}
