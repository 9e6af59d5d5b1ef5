/*
 * Small centered dialog sized to its content that shows an optional message. msg is copied into
 * tv_content once, in initView, so later changes to msg are not shown.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.frame.Dialog.BaseDialog
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.dlg_requestloading.*

class RequestLoadingDialog(context: Context) : BaseDialog(context) {
    override fun onViewClick(v: View?) {

    }

    var msg: String = ""

    override fun initView() {
        // When HlUtils.isNoEmpty rejects msg, tv_content keeps whatever text the layout defines.
        if (HlUtils.isNoEmpty(msg)) {
            tv_content.text = msg
        }
    }

    override fun initData() {

    }

    override fun initLayoutId() = R.layout.dlg_requestloading

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
