/*
 * Sets the content view from initLayoutId in onCreate, then calls initWindow, initView and
 * initData in that order, so views exist before the last two run. windowDeploy gives the window a
 * transparent background and applies the width, height and gravity. setOnClickListener routes
 * clicks on any view in the layout to onViewClick.
 */
package com.frame.Dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.frame.InterFace.IBaseDialog

/**
 * Dialog基类：onCreate 中设置布局，再依次调用 initWindow、initView、initData
 */
abstract class BaseDialog : Dialog, View.OnClickListener, IBaseDialog {

    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * 调整窗口大小、位置
     */
    abstract fun initWindow()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(initLayoutId())
        initWindow()
        initView()
        initData()
    }

    /**
     * 设置窗口宽高（px 或 LayoutParams 常量）与位置
     */
    fun windowDeploy(width: Float, height: Float, gravity: Int) {
        // Truncates toward zero, e.g. 300.7f becomes 300 px.
        windowDeploy(width.toInt(), height.toInt(), gravity)
    }

    fun windowDeploy(width: Int, height: Int, gravity: Int) {
        // Does nothing when the dialog has no window.
        val window = window ?: return
        // A transparent window background leaves only the layout's own background visible.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window.attributes
        params.width = width
        params.height = height
        params.gravity = gravity
        // Assigning the attributes back to the window is what applies the changed params.
        window.attributes = params
    }

    /**
     * 给布局里的控件设置点击事件，交给 onViewClick
     */
    fun setOnClickListener(id: Int) {
        findViewById<View>(id)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        onViewClick(v)
    }
}
