package com.frame.InterFace

import android.view.View

/**
 * Dialog接口
 */
interface IBaseDialog {
    /**
     * 设置初始化layout
     */
    fun initLayoutId(): Int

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
    fun onViewClick(view: View?)

}
