/*
 * Shows the measurement-method screen. Its two buttons both send the user onward and record in
 * isfree which one was tapped. Each tap checks UnlockUtil.isUnlock(): while locked it opens
 * MeasureIntroduceUnlockActivity, and once unlocked it opens MeasureExclusiveActivity. The two
 * buttons differ only in the isfree value they set first.
 */
package com.lorvarex.mfoot.Ui.Main.Measure

import android.view.View
import android.widget.TextView

import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureIntroduceUnlockActivity
import com.lorvarex.mfoot.Ui.Web.WebViewModle

class MeasureIntroduceStaticActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    lateinit var measureViewModle: MeasureViewModle

    override fun initLayout(): Int {
        return R.layout.activity_measureintroduce_static
    }

    override fun initView() {
        setTootbarLeft(R.string.measure_way)
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_free).setOnClickListener(this)

        // The view model is created here rather than at declaration, so the lateinit field can't
        // be used before initView runs. Its context is set at once because the view model hands it
        // to every network observer it creates.
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
    }

    override fun initData() {

    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_ensure -> {
                isfree=false
                if (!UnlockUtil.isUnlock()) {
                    startAct(MeasureIntroduceUnlockActivity::class.java)
                }else{
                    startAct(MeasureExclusiveActivity::class.java)
                }
            }
            R.id.tv_free -> {
                isfree=true
                if (!UnlockUtil.isUnlock()) {
                    startAct(MeasureIntroduceUnlockActivity::class.java)
                }else{
                    startAct(MeasureExclusiveActivity::class.java)
                }
            }
        }

    }
}
