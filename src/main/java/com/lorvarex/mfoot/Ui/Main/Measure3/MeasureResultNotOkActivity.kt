/*
 * Shows an explanation page in a WebView when the user finds a measurement inaccurate, with three
 * actions. Two of them call clearAct with different counts. The third opens CustomerActivity with
 * a preset message. The boolean extra FLAG_1, false when missing, decides whether the two clearAct
 * buttons stay visible.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import com.frame.Util.HlUtils
import com.frame.Util.LogUtils
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Web.WebViewModle

public class MeasureResultNotOkActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    lateinit var measureViewModle: MeasureViewModle

    override fun initLayout(): Int {
        return R.layout.activity_measureresult_notok
    }

    override fun initView() {
        setTootbarLeft(R.string.feel_notok)
        findViewById<TextView>(R.id.tv_notok_rephoto).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_notok_remark).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_notok_helpme).setOnClickListener(this)
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
        var type = intent.getBooleanExtra(Constant.FLAG_1, false)
        // When the flag is false or absent, both buttons become INVISIBLE: they keep their space
        // in the layout but cannot be tapped.
        if(!type){
            findViewById<TextView>(R.id.tv_notok_rephoto).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_notok_remark).visibility = View.INVISIBLE
        }
    }

    override fun initData() {
        updateUrl("http://media.sample-host.example:39831//static/cn/notok-reason.html")
    }

    private fun updateUrl(url: String) {
        LogUtils.e(url)
        // The URL is logged at error level first, and it is loaded only when HlUtils.isNoEmpty
        // accepts it.
        if (HlUtils.isNoEmpty(url)) {
            findViewById<WebView>(R.id.webview).loadUrl(url)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_notok_rephoto -> {
                clearAct(5)
            }
            R.id.tv_notok_remark -> {
                clearAct(3)
            }
            R.id.tv_notok_helpme -> {
                //跳转帮忙
                var intent = Intent(context,CustomerActivity::class.java)
                // The preset text goes to CustomerActivity under FLAG_1, the same key this screen
                // reads its own boolean from.
                intent.putExtra(Constant.FLAG_1,"感觉不准，帮忙分析一下原因")
                context.startActivity(intent)
            }
        }

    }
}
