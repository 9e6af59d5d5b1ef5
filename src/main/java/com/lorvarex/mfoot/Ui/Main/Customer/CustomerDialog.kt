/*
 * A success dialog with a single ensure view: tapping it calls the stored IEnsureListener and then
 * dismisses the dialog. When no listener is set, the tap only dismisses. Closing it with back or
 * an outside touch is allowed, and that path never calls the listener.
 */
package com.lorvarex.mfoot.Ui.Main.Customer

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener

class CustomerDialog(context: Context) : BaseDialog(context) {

    var listener: IEnsureListener? = null

    fun setListeners(listener: IEnsureListener) {
        this.listener = listener
    }


    override fun initLayoutId(): Int {
        return R.layout.dlg_customersuccess
    }

    override fun initView() {

    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
    }

    override fun onViewClick(v: View?) {
        if (v!!.id == R.id.tv_ensure) {
            // The listener runs before dismiss, so CustomerActivity finishes while the dialog is
            // still closing.
            listener?.Ensure()
            dismiss()
        }
    }

    override fun initWindow() {
        windowDeploy(-2F, -2F, Gravity.CENTER)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }
}
