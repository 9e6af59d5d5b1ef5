/*
 * Shows a full-screen dialog that loads a fixed sample page into a WebView, and remembers whether
 * it should open by itself. The companion reads and writes one boolean in the "mfoot" shared
 * preferences, which is true until the user confirms with the ok button. The cancel button only
 * closes the dialog, so it will open again next time.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import com.frame.Dialog.BaseDialog
import com.frame.Util.HlUtils
import com.frame.Util.LogUtils
import com.lorvarex.mfoot.R

class MeasureStartSampleDialog(context: Context) : BaseDialog(context) {
    companion object {
        /**
         * The default of true makes the dialog appear until the flag has been written once.
         */
        fun isInitShowDialog(context: Context):Boolean{
            val sp = context.getSharedPreferences("mfoot",Context.MODE_PRIVATE)
            var init = sp.getBoolean("mfoot.MeasureStartSampleDialog",true)
            return init
        }
        fun setInitShowDialog(context: Context,isInitShow:Boolean){
            val sp = context.getSharedPreferences("mfoot",Context.MODE_PRIVATE)
            val edit = sp.edit()
            edit.putBoolean("mfoot.MeasureStartSampleDialog",isInitShow)
            // commit writes to disk before returning; its boolean result is ignored here.
            edit.commit()
        }
    }
    override fun initWindow() {
       windowDeploy(ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),ViewGroup.LayoutParams.MATCH_PARENT.toFloat(),
                Gravity.CENTER);
    }

    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
        setOnClickListener(R.id.tv_ok_example)
    }

    override fun initData() {
        updateUrl("http://sample.example:39831//static/cn/sample-front1.html")
    }

    override fun onViewClick(v: View?) {
       // v!! throws if a click arrives with a null view.
       when(v!!.id){
           R.id.iv_cancle ->{
             dismiss()
           }
           R.id.tv_ok_example ->{
               // Once this is false, the splash activity no longer opens the dialog by itself,
               // though its title click can still open it.
               setInitShowDialog(context,false)
               dismiss()
           }
       }
    }
    private fun updateUrl(url: String) {
        LogUtils.e(url)
        // The page loads only when HlUtils.isNoEmpty accepts the url.
        if (HlUtils.isNoEmpty(url)) {
            val targetWebView = findViewById<WebView>(R.id.webview)
            targetWebView.loadUrl(url)
        }
    }
    override fun initLayoutId(): Int {
       return R.layout.dlg_measure_start_sample
    }
}
