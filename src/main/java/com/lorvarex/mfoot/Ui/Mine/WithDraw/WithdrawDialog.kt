/*
 * Bottom dialog that lets the user pick a payout channel and reports the choice through
 * ClickListener.Account. initView registers the cancel button and three channel buttons with
 * BaseDialog. initWindow makes the dialog full width at the screen bottom and lets a tap outside
 * close it. Every click dismisses it, but only the channel buttons notify the listener.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDraw

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R

class WithdrawDialog(context: Context) : BaseDialog(context) {

    private var listener: ClickListener? = null

    /**
     * Read-only access to whatever listener either setter stored last.
     */
    val listener_2: ClickListener?
        get() = listener

    fun setListener(listener: ClickListener?) {
        this.listener = listener
    }

    /**
     * Works like setListener, replacing the single stored listener, but takes only a non-null
     * value.
     */
    fun setListeners(listener: ClickListener) {
        this.listener = listener
    }

    override fun initView() {
        setOnClickListener(R.id.tv_cancel)
        setOnClickListener(R.id.tv_alipay)
        setOnClickListener(R.id.tv_wx)
        setOnClickListener(R.id.tv_bank)

    }

    override fun initData() {
    }

    override fun initWindow() {
        windowDeploy(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onViewClick(v: View?) {
        // tv_cancel matches no branch, so it reaches dismiss without calling the listener.
        when (v!!.id) {
            R.id.tv_alipay -> if (listener != null) {
                listener!!.Account(2)
            }
            R.id.tv_wx ->
                if (listener != null) {
                    listener!!.Account(1)
                }
            R.id.tv_bank ->
                if (listener != null) {
                    listener!!.Account(3)
                }

        }

        dismiss()
    }

    override fun initLayoutId(): Int {
        return R.layout.dlg_withdraw
    }

    interface ClickListener {
        // index: 1 WeChat, 2 Alipay, 3 bank card
        fun Account(index: Int)

    }

}
