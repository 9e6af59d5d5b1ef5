/*
 * Full-screen loading dialog with bottom gravity whose only job is showing text. It has no click
 * handling and closes on back or on an outside tap.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.dlg_loading.*

class LoadingDialog(context: Context) : BaseDialog(context) {
    override fun onViewClick(v: View?) {

    }

    override fun initView() {

    }

    // Writes straight to the tv_content view instead of storing the text, so it takes effect only
    // once the layout's views exist.
    fun setContent(content: String) {
        tv_content.text=content
    }

    override fun initData() {

    }

    override fun initLayoutId() = R.layout.dlg_loading

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            Gravity.BOTTOM
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
