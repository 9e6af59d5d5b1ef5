/*
 * Closing screen for a measurement the user accepts, with two actions. One clears the activity
 * stack and starts MeasureEntryActivity for a new measurement. The other returns home or back
 * depending on UnlockUtil.isUnlock().
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.view.View
import android.widget.TextView

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Web.WebViewModle

public class MeasureResultOkActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    lateinit var measureViewModle: MeasureViewModle

    override fun initLayout(): Int {
        return R.layout.activity_measureresult_ok
    }

    override fun initView() {
        setTootbarLeft(R.string.feel_ok)
        findViewById<TextView>(R.id.tv_continue).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_return_home).setOnClickListener(this)
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_continue -> {
                //再次测量
                clearAllAct()
                startAct(MeasureEntryActivity::class.java)
            }
            R.id.tv_return_home -> {
                // When unlocked, every activity is cleared through clearAllAct; otherwise only
                // this screen finishes, returning to the previous one.
                if(UnlockUtil.isUnlock()){
                    //返回首页
                    clearAllAct()
                }else{
                    //返回上页
                    finish()
                }
            }
        }
    }
}
