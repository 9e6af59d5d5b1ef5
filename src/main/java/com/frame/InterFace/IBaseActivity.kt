package com.frame.InterFace

import android.view.View

/**
 *页面接口
 */
interface IBaseActivity {
    /**
     * 设置初始化layout
     */
    fun initLayout():Int

    /**
     * 调整窗体
     */
    fun initView()

    /**
     * 初始化数据
     */
    fun initData()

    /**
     * 控件触发事件
     */
    fun onViewClick(view : View)

}
