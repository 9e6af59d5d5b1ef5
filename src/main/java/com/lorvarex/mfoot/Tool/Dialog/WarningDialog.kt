/*
 * Centered confirm dialog that shows msg in textColor, with cancel and ensure buttons. Every
 * display setting, including hideCancel, is applied once in initView, so it must be set before
 * that runs. Only ensure calls the optional IEnsureListener, and both buttons dismiss.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import kotlinx.android.synthetic.main.dlg_warn.*

class WarningDialog(context: Context) : BaseDialog(context) {

    var msg: String = ""
    // Optional: onViewClick checks isInitialized, so without a listener the ensure button just
    // dismisses.
    lateinit var listener: IEnsureListener
    var textColor: Int = Color.RED
    var isHideCancel: Boolean = false
    var contexts: Context = context

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.txt_cancle -> {
                dismiss()
            }
            R.id.txt_ensure -> {
                if (::listener.isInitialized) {
                    listener.Ensure()
                }
                dismiss()
            }
        }
    }

    override fun initView() {
        txt_cancle.setOnClickListener(this)
        txt_ensure.setOnClickListener(this)
        txt_msg.setText(msg)
        txt_msg.setTextColor(textColor)
        if (isHideCancel) {
            // INVISIBLE rather than GONE keeps the button's space, so the ensure button stays
            // where the layout places it.
            txt_cancle.visibility = View.INVISIBLE
        }
    }


    fun setLisener(listener: IEnsureListener) {
        this.listener = listener
    }

    fun hideCancel() {
        this.isHideCancel = true
    }

    override fun initData() {

    }

    override fun initLayoutId() = R.layout.dlg_warn

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
