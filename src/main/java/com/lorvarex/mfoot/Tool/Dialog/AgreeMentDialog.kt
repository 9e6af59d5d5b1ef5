/*
 * Shows an agreement page in a full-width centered dialog: initView wires the two buttons and
 * loads content into webview, and onViewClick passes the choice to an optional EnsureListener,
 * then dismisses. content is read only in initView, so it must be set before that runs. The
 * listener only has to be set before a button is tapped.
 */
package com.lorvarex.mfoot.Tool.Dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebViewClient
import com.frame.Dialog.BaseDialog
import com.lorvarex.mfoot.R
import kotlinx.android.synthetic.main.dlg_agreement.*

class AgreeMentDialog(context: Context) : BaseDialog(context) {

    // Optional: if it is never set, both buttons just dismiss, because onViewClick checks
    // isInitialized first.
    lateinit var listener: EnsureListener
    var contexts: Context = context
    var content: String = ""
    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.txt_cancle -> {
                if (this::listener.isInitialized) {
                    listener.Exit()//退出程序
                }
                dismiss()
            }
            R.id.txt_ensure -> {
                if (this::listener.isInitialized) {
                    listener.Ensure()//同意协议
                }
                dismiss()
            }
        }
    }

    override fun initView() {
        txt_cancle.setOnClickListener(this)
        txt_ensure.setOnClickListener(this)
        updateWwb()
    }

    /**
     * webview
     */
    private fun updateWwb() {
        // With a WebViewClient set, links tapped in the page load inside this view rather than
        // being handed to another app.
        webview.webViewClient = WebViewClient()//页内打开
        val settings = webview.settings
        settings.setSupportZoom(false)   //不允许缩放
        settings.builtInZoomControls = false //屏蔽缩小放大按钮
        settings.displayZoomControls = false
        // content is passed to loadUrl, so it is treated as an address, not as HTML text.
        webview.loadUrl(content) //加载数据
    }

    fun setLisener(listener: EnsureListener) {
        this.listener = listener
    }

    override fun initData() {

    }

    override fun initLayoutId() = R.layout.dlg_agreement

    override fun initWindow() {
        windowDeploy(
            WindowManager.LayoutParams.MATCH_PARENT.toFloat(),
            WindowManager.LayoutParams.WRAP_CONTENT.toFloat(),
            Gravity.CENTER
        )
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    interface EnsureListener {
        /**
         * 同意
         */
        fun Ensure()

        /**
         * 不同意
         */
        fun Exit()
    }
}
