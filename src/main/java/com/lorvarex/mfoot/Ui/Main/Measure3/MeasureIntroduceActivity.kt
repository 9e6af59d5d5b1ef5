/*
 * Shows a static measurement introduction page that only sets the toolbar title; no views register
 * for clicks, and onViewClick ignores every view id it receives.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.view.View
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Web.WebViewModle

class MeasureIntroduceActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    lateinit var measureViewModle: MeasureViewModle
    override fun initLayout(): Int {
        return R.layout.activity_measure_introduce
    }

    override fun initView() {
        setTootbarLeft(R.string.measure_introduce)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            else -> {}
        }
    }
}
