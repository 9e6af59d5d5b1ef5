/*
 * Walks the user through confirming the foot markers on `lfView`, then sends the measurement down
 * one of two paths chosen by the shared `targetType` flag. For ruler or foot-model targets, the
 * marker position is checked and an unlock measurement is requested, and the outcome goes to
 * `MeasureUnlockResultActivity`. For any other target, `server_measure` runs. Its result either
 * opens the side splash screen with the foot length or is uploaded through `MeasureViewModle`,
 * which then opens the report. The shared flags `targetType`, `isfree`, `startType` and
 * `measureInfo` come from earlier screens. `lfView` is started in the first `onStart` and stopped
 * in `onDestroy`.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.Measure3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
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
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult
import com.lorvarex.mfoot.sdk.data.MeasureTask
import com.lorvarex.mfoot.sdk.data.ResponseData_measureResult

import kotlinx.android.synthetic.main.activity_measure_locate_foot.*

class MeasureLocateFootActivity : BaseActivity() {

    var measureViewModel: MeasureViewModle?=null
    var dialog: LoadingDialog?=null
    var warndialog: WarningDialog?=null
    // Guards `lfView.start`, so returning to this screen from a later one (which calls `onStart`
    // again) does not start the view a second time.
    private var isStarted=false


    override fun onCreate() {
        super.onCreate()

        // Android requires window features to be requested before the content view is set;
        // otherwise this call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

    }

    override fun initView() {

        hideTitle()

        // `uploadMeasureResult` reads this view model later and skips the upload if it is still
        // null.
        measureViewModel = this.getViewModel(MeasureViewModle::class.java)
        measureViewModel!!.setContext(getContext())

        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)

        tv_reset.setOnClickListener(this)
        tv_next.setOnClickListener(this)


        // Only ruler mode replaces the hint; foot-model and other targets keep the layout's text.
        if(Companion.targetType==MeasureTask.TargetType.ruler){

            tv_hint.setText("拖动标识到0-23，点击红点放大微调\r\n默认已经标识好，可以直接下一步")

        }


    }

    override fun onStart() {
        super.onStart()
        if(!isStarted){
            isStarted=true
            lfView.start(this)
        }
    }

    override fun initData() {

    }

    override fun onViewClick(v: View) {
        var id = v.id
        when (id) {

            R.id.tv_reset -> {
                finish()
            }


            R.id.tv_next -> {


                doOnNext()



            }
        }
    }



    private fun doOnNext(){


        lfView.computeKeyPoint()



        if(Companion.targetType==MeasureTask.TargetType.ruler
            || Companion.targetType==MeasureTask.TargetType.foot_model){

            // Only a result of 1 lets the unlock request go ahead; any other code is turned into
            // hint text by `getHintString`.
            var l= ApiManager.checkLocateFootPosition()
            if(l==1){
                // Even with an accepted position, the toe and heel must have been zoomed before
                // the unlock request is sent.
                if(!lfView.isFootExpandOk()){
                    Toast.makeText(getContext(),"还需要点击放大脚尖/脚跟，可点击箭头进行微调，以保证测量精度",Toast.LENGTH_LONG).show()
                    return
                }

                ApiManager.server_measure_unlock(object :ApiManager.UnlockResultListener{
                    override fun onOk(unlockResult: Float, result: Float, desc: String) {
                        var b=Bundle()
                        b.putFloat(Constant.FLAG_1,unlockResult)
                        // Rounds to one decimal place, e.g. 245.37 → 2453.7 → 2454 → 245.4.
                        var result_deci= (Math.round(result*10)).toFloat()/10.0f
                        b.putFloat(Constant.FLAG_2,result_deci)
                        b.putString(Constant.FLAG_3,desc)
                        startAct(MeasureUnlockResultActivity::class.java,b)
                    }

                    override fun onError(error: String) {
                        MyToast.show(R.string.server_measure_error)
                        // The stored error is cleared after each failure, so the next press of
                        // next starts clean.
                        ApiManager.clearError()
                        LogUtils.e(error)
                    }
                })

            }else{

                // Blanks the hint with full-width spaces, then sets the real text 300 ms later, so
                // the text visibly changes even when the same code is returned twice in a row.
                tv_hint.text= "\u3000\u3000\u3000\r\n\u3000\u3000\u3000"
                tv_hint.postDelayed({
                    tv_hint.text= ApiManager.getHintString(l)
                },300)

            }
        }else{

            ApiManager.server_measure(object :ApiManager.CallServerListener{
                override fun onOk(mHttpTask: MHttpTask, response: String) {
                    doOnOk(mHttpTask,response)
                }

                override fun onError(error: String) {
                    MyToast.show(R.string.server_measure_error)
                    ApiManager.clearError()
                    LogUtils.e(error)
                }
            })

        }


    }

    private fun doOnOk(mHttpTask: MHttpTask?, response: String?) {

        // The cast throws `ClassCastException` if `server_measure` ever delivers a different
        // `MHttpTask` type.
        var result = (mHttpTask as MHttpTask_MeasureResult).get_responseData_measureResult()

        // When `isfree` is false, the foot length is passed on under `FLAG_1` for the side
        // measurement; when it is true, the result is uploaded straight away.
        if(!Companion.isfree){
            var b = Bundle()
            b.putFloat(Constant.FLAG_1,result.footLength)
            startAct(MeasureStartSideSplashActivity::class.java,b)
        }else{
            uploadMeasureResult(result)

        }
    }

    private fun uploadMeasureResult(measureResult:ResponseData_measureResult){


        // Only `footLength` is copied into a fresh object, so the JSON sent carries that value and
        // the defaults of every other field.
        var temp= ResponseData_measureResult()
        temp.footLength=measureResult.footLength
        var gson = Utils.getGson()
        var response = gson.toJson(temp)
        if (measureViewModel != null) {

            // `LEFT` maps to 1; any other start type, including `RIGHT`, maps to 2.
            var startFoot = if (Companion.startType == Companion.LEFT) 1 else 2
            var photoUrl=ApiManager.getPhotoUrl()
            // The `!!` on `measure_desc`, `gender` and `age_range` throws if an earlier screen
            // left any of them null.
            var data = measureViewModel!!.endMeasusre(
                startFoot,
                response,photoUrl, 1,
                Companion.measureInfo.measure_desc!!,
                Companion.measureInfo.gender!!,
                Companion.measureInfo.age_range!!
            )
            // `data` may be null, in which case nothing happens; the report opens only when the
            // callback receives true.
            data?.setCallback{

                if(it){

                    ReportDetailActivity.start(this,true,true,true)
                }

            }

        }



    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_foot
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result from the request started with `FLAG_RESQUEST1` is passed back up,
        // and this screen closes, so the whole chain unwinds.
        if(requestCode==Constant.FLAG_RESQUEST1 && resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }

    }


    override fun onDestroy() {
        super.onDestroy()

        // Paired with the single `lfView.start` in `onStart`.
        lfView.stop()

    }


}
