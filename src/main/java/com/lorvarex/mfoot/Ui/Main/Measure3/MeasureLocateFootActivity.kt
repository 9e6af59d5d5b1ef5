/*
 * Runs the foot-locating step. It starts lfView once, and each next tap computes key points and
 * then branches on the static BaseActivity.targetType. For ruler and foot_model it runs
 * ApiManager.checkLocateFootPosition and an expansion check, then calls server_measure_unlock and
 * opens MeasureUnlockResultActivity. Other target types need only the foot expansion check. After
 * that, exclusive measurements go to the width step; the rest call server_measure. The measure
 * result then leads to the side splash screen, or, when BaseActivity.isfree is set, it is uploaded
 * through MeasureViewModle and a report screen opens.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSideSplash.MeasureStartSideSplashActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult
import com.lorvarex.mfoot.sdk.data.MeasureTask
import com.lorvarex.mfoot.sdk.data.ResponseData_measureResult
import kotlinx.android.synthetic.main.activity_measure_locate_foot.*

class MeasureLocateFootActivity : BaseActivity() {

    var warndialog: WarningDialog? = null
    var dialog: LoadingDialog? = null

    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this)

        if (ApiManager.getMeasureSession() == null) {
            clearAllAct()
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_foot
    }

    override fun initView() {
        hideTitle()
        // The view model is fetched here because uploadMeasureResult reaches it through a
        // null-safe call. If initView has not run, that call does nothing.
        measureViewModel = getViewModel(MeasureViewModle::class.java);
        measureViewModel!!.context = context
        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)
        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)

        // Only ruler targets replace the layout's default hint text.
        if (BaseActivity.targetType == MeasureTask.TargetType.ruler) {
            tv_hint.text = "拖动标识到0-23，点击红点放大微调\r\n默认已经标识好，可以直接下一步"
        }
    }

    override fun initData() {

    }


    // This guard keeps lfView from being started again when onStart repeats after returning to
    // this screen; it pairs with the single stop in onDestroy.
    private var isStarted: Boolean = false
    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            isStarted = true
            lfView.start(this)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                finish()
            }

            R.id.tv_next -> {
                doOnNext()
            }
        }
    }

    private fun doOnNext() {
        // Key points are recomputed on every tap, before any position or expansion check runs.
        lfView.computeKeyPoint()
        if (BaseActivity.targetType == MeasureTask.TargetType.ruler || BaseActivity.targetType == MeasureTask.TargetType.foot_model) {
            val checkResult = ApiManager.checkLocateFootPosition()
            // 1 means the foot position check passed; anything else is shown as a hint
            if (checkResult == 1) {
                if (BaseActivity.targetType == MeasureTask.TargetType.foot_model) {
                    // foot_model accepts at least one expanded point, while ruler requires
                    // isFootExpandOk.
                    if (!lfView.atleastOneExpandOk()) {
                        Toast.makeText(
                            context,
                            "还需要点击红点放大脚尖/脚跟，再点击箭头进行微调，以保证测量精度",
                            Toast.LENGTH_LONG
                        ).show();
                        return
                    }
                } else {
                    if (!lfView.isFootExpandOk()) {
                        Toast.makeText(
                            context,
                            "还需要点击放大脚尖/脚跟，可点击箭头进行微调，以保证测量精度",
                            Toast.LENGTH_LONG
                        ).show();
                        return
                    }
                }
                // On error the user sees a toast, ApiManager.clearError is called, and the screen
                // stays open so next can be tapped again.
                ApiManager.server_measure_unlock(object :
                    ApiManager.UnlockResultListener {
                    override fun onError(error: String) {
                        MyToast.show(R.string.server_measure_error)
                        ApiManager.clearError()
                        LogUtils.e(error)
                    }

                    override fun onOk(unlockResult: Float, result: Float, desc: String) {
                        val bundle = Bundle()
                        bundle.putFloat(Constant.FLAG_1, unlockResult)
                        // The value is rounded to one decimal. For example, 23.46 becomes 234.6,
                        // Math.round gives 235, and dividing by 10.0f stores 23.5f.
                        bundle.putFloat(Constant.FLAG_2, Math.round(result * 10) / 10.0f)
                        bundle.putString(Constant.FLAG_3, desc)
                        startAct(MeasureUnlockResultActivity::class.java, bundle)
                    }
                })

            } else {
                // The hint is first set to two lines of ideographic spaces instead of being
                // emptied. After 300 ms it is replaced by the text that ApiManager.getHintString
                // maps from the check code.
                tv_hint.text = "\u3000\u3000\u3000\r\n\u3000\u3000\u3000"
                tv_hint.postDelayed({
                    tv_hint.text = ApiManager.getHintString(checkResult)
                }, 300)
            }
        } else {
            // For other target types there is no server-side position check; the expansion check
            // is the only gate.
            if (!lfView.isFootExpandOk()) {
                Toast.makeText(
                    context,
                    "还需要点击红点放大脚尖/脚跟，再点击箭头进行微调，以保证测量精度",
                    Toast.LENGTH_LONG
                ).show();
                return
            } else {
                doOnExpandOk()
            }
        }
    }

    private fun doOnExpandOk() {
        // Exclusive measurements move on to the width step without contacting the server here.
        if (BaseActivity.sessionInfo.measureType == BaseActivity.MeasureType.exclusive) {
            startAct(MeasureLocateFootWidthActivity::class.java)
        } else {
            ApiManager.server_measure(object : ApiManager.CallServerListener {
                override fun onError(error: String) {
                    MyToast.show(R.string.server_measure_error)
                    ApiManager.clearError()
                    LogUtils.e(error)
                }

                override fun onOk(mHttpTask: MHttpTask, response: String) {
                    doOnMeasureOk(mHttpTask, response)
                }
            })
        }
    }

    private fun doOnMeasureOk(mHttpTask: MHttpTask?, response: String) {
        // The unchecked cast assumes server_measure delivers an MHttpTask_MeasureResult. Any other
        // type throws ClassCastException.
        val result = (mHttpTask as MHttpTask_MeasureResult)._responseData_measureResult
        // When isfree is false, only footLength is passed on, in FLAG_1, to the side splash
        // screen.
        if (!BaseActivity.isfree) {
            val bundle = Bundle()
            bundle.putFloat(Constant.FLAG_1, result.footLength)
            startAct(MeasureStartSideSplashActivity::class.java, bundle)
        } else {
            uploadMeasureResult(result)
        }
    }

    //上传测量结果
    var measureViewModel: MeasureViewModle? = null

    private fun uploadMeasureResult(measureResult: ResponseData_measureResult) {
        // A fresh result object receives only footLength, so the JSON upload carries that field
        // and leaves every other field at the object's defaults.
        val result = ResponseData_measureResult()
        result.footLength = measureResult.footLength

        val resultString = Utils.gson.toJson(result);
        measureViewModel?.let {
            // A start side equal to LEFT maps to 1; any other value, including null, maps to 2.
            val measureSide =
                if (BaseActivity.startType.equals(BaseActivity.LEFT)) 1 else 2
            // The !! operators throw NullPointerException if measure_desc, gender or age_range is
            // null when this runs.
            val data = it.endMeasusre_simple(
                measureSide,
                resultString, ApiManager.getPhotoUrl(), 1,
                BaseActivity.measureInfo.measure_desc!!,
                BaseActivity.measureInfo.gender!!,
                BaseActivity.measureInfo.age_range!!
            );
            // The callback gets a success flag; on false nothing happens and the user stays on
            // this screen.
            data?.setCallback {
                if (it) {//上传测量结果成功
                    // Simple measurements open SimpleReportActivity with FLAG_2 set to true; every
                    // other type goes through ReportDetailActivity.start.
                    if (BaseActivity.sessionInfo.measureType == BaseActivity.MeasureType.simple) {
                        val intent =
                            Intent(context, SimpleReportActivity::class.java);
                        intent.putExtra(Constant.FLAG_2, true);
                        context.startActivity(intent);
                    } else {
                        ReportDetailActivity.start(
                            this@MeasureLocateFootActivity,
                            true,
                            true,
                            true
                        )
                    }
                }
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This propagates a downstream RESULT_OK for FLAG_RESQUEST1 to the caller and closes this
        // screen as well.
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        lfView.stop()
    }
}
