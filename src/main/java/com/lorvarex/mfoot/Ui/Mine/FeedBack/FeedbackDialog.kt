/*
 * Shows a centered, wrap-content success dialog with one confirm button. The button runs the
 * stored IEnsureListener and then dismisses the dialog. initData attaches the button's click
 * listener. Because the dialog can be cancelled by back press or an outside tap, it can also close
 * without the listener running.
 */
package com.lorvarex.mfoot.Ui.Mine.FeedBack

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener

class FeedbackDialog(
    context: Context
) : BaseDialog(context) {
    override fun initLayoutId(): Int {
        return  R.layout.dlg_feedbacksuccess
    }

    override fun initWindow() {
        windowDeploy(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), Gravity.CENTER)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initView() {
    }
    var listener:IEnsureListener?=null
    fun setListeners(listener: IEnsureListener) {
        this.listener=listener
    }

    /**
     * The listener runs before dismiss; if no listener is set, the button only dismisses.
     */
    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.tv_ensure -> {
                listener?.Ensure()
                 dismiss()
            }

        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
    }
}
