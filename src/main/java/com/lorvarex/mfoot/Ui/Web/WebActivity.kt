/*
 * Shows a page in a WebView, picking what to load from the launching Intent's extras. When the
 * type extra is absent or 0, the title and URL extras drive it: text starting with "http" is
 * loaded as a URL, and anything else goes to updateWeb. Types Report_H5, Example_Front and
 * Example_Side load fixed addresses. Every other type asks WebViewModle.examples for a WebBean and
 * fills in the title and content when it arrives. initView must run before initData, because
 * initData uses the view model and the configured WebView.
 */
package com.lorvarex.mfoot.Ui.Web

import android.content.Context
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.frame.Util.LogUtils
import com.lorvarex.mfoot.Base.Bean.WebBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import kotlinx.android.synthetic.main.activity_web.*

class WebActivity : BaseActivity() {
    // Created in initView; null until then, so initData's example request is skipped if it runs
    // first.
    var viewModle: WebViewModle? = null

    var webType = 0
    var title = ""
    var url = ""
    var measure_id = ""

    /**
     * 是否支持js等脚本
     */
    var enableScript = true

    override fun initLayout(): Int = R.layout.activity_web

    override fun initView() {
        hideTitleView()

        tv_ensure.setOnClickListener(this)

        viewModle = getViewModel<WebViewModle>(WebViewModle::class.java)
        viewModle?.context = this

        webview.webViewClient = MyWebViewClient()

        // Zoom is turned off entirely; script settings are only changed when the Intent allows
        // them.
        webview.settings.let {
            it.setSupportZoom(false)
            it.builtInZoomControls = false
            it.displayZoomControls = false

            // Defaults to true, so launches through start(context, webType), which never puts
            // FLAG_1, keep JavaScript and DOM storage on; when false both stay at the WebView
            // defaults.
            enableScript = intent.getBooleanExtra(Constant.FLAG_1, true)
            if (enableScript) {
                it.javaScriptEnabled = true
                it.domStorageEnabled = true
            }
        }
    }

    override fun initData() {
        // No WebType constant equals 0, so 0 is the free title/URL mode used by the start
        // overloads that take a URL.
        webType = intent.getIntExtra(Constant.FLAG_TYPE, 0)

        if (webType == 0) {
            val stringExtra = intent.getStringExtra(Constant.FLAG_TITLE)
            // An empty or missing title falls back to the app name; only that shown text is
            // replaced, while stringExtra keeps the raw value for the comparisons below.
            val title = if (HlUtils.isNoEmpty(stringExtra))
                stringExtra!!
            else
                getString(R.string.app_name)
            setTootbarLeft(title)

            // The ensure button only appears when the title exactly matches the new_act string,
            // and tapping it opens MeasureEntryActivity.
            if (stringExtra == context.getString(R.string.new_act))
                tv_ensure.visibility = View.VISIBLE

            if (HlUtils.isNoEmpty(intent.getStringExtra(Constant.FLAG_URL))) {
                var stringExtra1 = intent.getStringExtra(Constant.FLAG_URL)
                // Also matches "https"; any other non-empty value is passed to updateWeb, with
                // true added only for the new_act title.
                if (stringExtra1!!.startsWith("http"))
                    updateUrl(stringExtra1)
                else {
                    if (stringExtra == context.getString(R.string.new_act))
                        updateWeb(stringExtra1, webview, true)
                    else
                        updateWeb(stringExtra1, webview)
                }
            }
        } else if (webType == WebType.Report_H5) {
            var title=getString(R.string.invite_friend)
            setTootbarLeft(title)
            // The id comes from the application object, not from this Intent's measure_id field.
            val measure_id = MyApplication.getApplication().measure_id
            updateUrl("http://app.example:39831//index/h5/share/?id=${measure_id}")
        } else if (webType == WebType.Example_Front) {
            var title=getString(R.string.example)
            setTootbarLeft(title)
            updateUrl("http://app.example:39831//static/cn/sample-front.html")
        } else if (webType == WebType.Example_Side) {
            var title=getString(R.string.example)
            setTootbarLeft(title)
            updateUrl("http://app.example:39831//static/cn/sample-side.html")
        } else {
            // Covers every other type, such as AgreeeMent (10) or AboutApp (20); the title falls
            // back to the app name when bean.name is empty.
            viewModle?.examples(webType)?.setCallback(object : OnChangeCallback<WebBean> {
                override fun onChange(bean: WebBean) {
                    setTootbarLeft(
                        if (HlUtils.isNoEmpty(bean.name))
                            bean.name
                        else
                            getString(R.string.app_name)
                    )
                    updateWeb(bean.content, webview)
                }
            })
        }
    }

    // The address is logged even when empty, and an empty one is never loaded.
    private fun updateUrl(url: String) {
        LogUtils.e(url)
        if (HlUtils.isNoEmpty(url)){
            webview.loadUrl(url)
        }
    }

    override fun onViewClick(v: View) {
        if (v.id == R.id.tv_ensure)
            startAct(MeasureEntryActivity::class.java, Bundle())
    }

    class MyWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
        }
    }

    // removeAllViews runs before destroy so the WebView drops its children before it is torn down.
    override fun onDestroy() {
        super.onDestroy()

        if (this.webview != null) {
            this.webview.removeAllViews()
            this.webview.destroy()
        }
    }

    companion object {

        /**
         * Same as the four-argument form with scripts enabled.
         */
        fun start(context: Context, title: String?, url: String) {
            start(context, title, url, true)
        }

        /**
         * No type extra is put, so initData reads 0 and takes the title/URL branch.
         */
        fun start(context: Context, title: String?, url: String, enableScript: Boolean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(Constant.FLAG_TITLE, title)
            intent.putExtra(Constant.FLAG_URL, url)
            intent.putExtra(Constant.FLAG_1, enableScript)
            context.startActivity(intent)
        }

        /**
         * Only the type is sent; the title and URL come from the type's branch in initData.
         */
        fun start(context: Context, webType: Int) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(Constant.FLAG_TYPE, webType)
            context.startActivity(intent)
        }

    }
}
