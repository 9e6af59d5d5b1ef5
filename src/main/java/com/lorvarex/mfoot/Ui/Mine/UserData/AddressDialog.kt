/*
 * Shows a centered dialog built from the dlg_address layout, sized to its content and closable by
 * tapping outside or pressing back. The init overrides give BaseDialog the layout, window settings
 * and click wiring, and initView routes taps on the two text views to onViewClick, which dismisses
 * the dialog.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R

class AddressDialog(context: Context) : BaseDialog(context) {
    var contexts: Context

    init {
        this.contexts = context
    }

    override fun initView() {
        // Passing this as the listener sends both clicks to onViewClick.
        findViewById<TextView>(R.id.txt_cancle).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_ensure).setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_address
    }

    override fun onViewClick(v: View?) {
        // The cancel and confirm views both close the dialog.
        when (v!!.id) {
            R.id.txt_cancle -> dismiss()
            R.id.txt_ensure -> dismiss()
        }
    }
}
