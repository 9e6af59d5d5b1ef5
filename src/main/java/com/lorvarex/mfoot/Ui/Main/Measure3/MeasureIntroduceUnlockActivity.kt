/*
 * Presents two entry points for unlocking a measurement: a foot-model route and a ruler route.
 * initView registers ten views as click targets and sets up the measure view model. initData
 * starts the existing foot-model measure with a listener that ignores both outcomes. onViewClick
 * sends foot-model clicks to MeasurePrepareActivity after setting the shared targetType and
 * startType, and sends ruler clicks to MeasureRulerEnsureFrontActivity.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MeasureTask

class MeasureIntroduceUnlockActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    lateinit var measureViewModle: MeasureViewModle
    override fun initLayout(): Int {
        return R.layout.activity_measureintroduce_unlock
    }

    override fun initView() {
        setTootbarLeft(R.string.unlock_measure)
        findViewById<TextView>(R.id.tv_ruler_desc).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ruler_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_ruler_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_foot_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_foot_desc).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_foot_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_measure_way_detail).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_measure_about_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_measure_way).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_free).setOnClickListener(this)
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
    }

    override fun initData() {
        // Both callbacks are empty, so neither success nor an error message reaches the user here.
        ApiManager.startExistFootModelMeasure(object : ApiManager.OnPhotoOkListener {
            override fun onOk() {

            }

            override fun onError(error: String?) {
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            //足样型
            R.id.iv_free, R.id.iv_measure_way, R.id.tv_foot_desc, R.id.tv_foot_next, R.id.tv_foot_title, R.id.tv_measure_way_detail, R.id.tv_measure_way_title
            -> {
                // targetType and startType are written before startAct, so they already hold
                // foot_model and LEFT when MeasurePrepareActivity starts.
                targetType = MeasureTask.TargetType.foot_model
                startType = LEFT
                startAct(MeasurePrepareActivity::class.java)
            }

            // The ruler route changes neither targetType nor startType, so whatever values they
            // already hold are kept.
            R.id.tv_ruler_desc, R.id.tv_ruler_next, R.id.tv_ruler_title -> startAct(
                MeasureRulerEnsureFrontActivity::class.java
            )

            else -> {}
        }
    }
}
