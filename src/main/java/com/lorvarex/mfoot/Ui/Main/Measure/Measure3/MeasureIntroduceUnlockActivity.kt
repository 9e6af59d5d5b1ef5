/*
 * Lets the user choose between the ruler measurement and the foot-model measurement. The title,
 * description and arrow of each option all lead to the same place. The ruler group opens
 * MeasureRulerEnsureFrontActivity. The foot group first sets the foot_model target and a LEFT
 * start type, then opens MeasurePrepareActivity. initView wires the six views and binds
 * MeasureViewModle to this context, and initData starts the existing foot-model measure with
 * callbacks that do nothing on success or error.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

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

    override fun initView() {
        setTootbarLeft(R.string.unlock_measure)
        findViewById<TextView>(R.id.tv_ruler_desc).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ruler_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_ruler_next).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_foot_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_foot_desc).setOnClickListener(this)
        findViewById<ImageView>(R.id.tv_foot_next).setOnClickListener(this)

        // measureViewModle is lateinit, so it must be assigned here before any use, or reading it
        // throws.
        measureViewModle = getViewModel(MeasureViewModle::class.java!!)
        measureViewModle.setContext(context)
    }

    override fun initData() {

        ApiManager.startExistFootModelMeasure(object : ApiManager.OnPhotoOkListener {
            override fun onOk() {

            }

            override fun onError(error: String?) {

            }
        })

    }

    override fun initLayout(): Int {
        return R.layout.activity_measureintroduce_unlock
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_ruler_desc,
            R.id.tv_ruler_title,
            R.id.tv_ruler_next -> {
                startAct(MeasureRulerEnsureFrontActivity::class.java)
            }
            R.id.tv_foot_title,
            R.id.tv_foot_desc,
            R.id.tv_foot_next -> {
                // Both values are set on this activity before startAct, so they are already in
                // place when the preparation screen is launched.
                setTargetType(MeasureTask.TargetType.foot_model)
                setStartType(LEFT)
                startAct(MeasurePrepareActivity::class.java)
            }
        }
    }


}
