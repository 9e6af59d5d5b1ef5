/*
 * Hosts the foot-width locating step of the unlock measurement, built around the
 * LocateFootWidthComponent in the layout. onCreate makes sure the shared ApiManager measure
 * session exists and has head/tail key points and explorer-photo data. onStart starts the
 * component once, and onDestroy stops it. On Next, the component computes its key points, the
 * resulting marker points are copied into the session, and ApiManager checks the position. An "ok"
 * check sends the width to the server, and any other text is shown as a hint. A successful reply
 * opens MeasureUnlockResultActivity, and a RESULT_OK for FLAG_RESQUEST1 is passed back to this
 * screen's caller.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.api.LocateFootWidthComponent
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto
import com.lorvarex.mfoot.sdk.data.Point

/**
 * Session state is never held here; it is read and written only through ApiManager's static
 * getters, and the fields below hold just the view model and dialogs.
 */
class MeasureLocateFootWidthUnlockActivity : BaseActivity() {

    var measureViewModel: MeasureViewModle? = null
    /**
     * Makes onStart start the width component only the first time; later onStart calls, such as
     * after returning from another screen, skip it.
     */
    private var isStarted = false
    var dialog: LoadingDialog? = null
    var warndialog: WarningDialog? = null
    /**
     * Shown on entry only when isInitShowDialog allows it, and again every time the help icon is
     * tapped.
     */
    var measureLocateFootWidthSampleDialog: MeasureLocateFootWidthSampleDialog? = null

    /**
     * Each block fills in one piece of session state only while it is still null, so an existing
     * session and its values are left untouched.
     */
    override fun onCreate() {
        super.onCreate()

        //fullscreen
        Utils.fullScreen(this)

        //no session yet: start one with a sample photo
        if (ApiManager.getMeasureSession() == null) {
            // Only reached when there is no session; the blocks below call getMeasureSession()
            // without a null check, so they rely on startNewMeasure having created one.
            val url_1080p="http://www.sample-host.example:18081/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg"
            ApiManager.startNewMeasure(url_1080p)
        }

        //default head/tail key points
        if (ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head == null) {
            // Normalized coordinates, each between 0 and 1; only head is tested for null, so tail
            // is overwritten together with it whenever head is missing.
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head = Point(0.54309785f,0.14389887f)
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail = Point(0.6079067f,0.93242586f)
        }

        //sample explorer photo data
        if (ApiManager.getMeasureSession().mHttpTask_explorerPhoto==null) {
            var pub2="{\"_inputParam_explorerPhoto\":{\"androidBrand\":\"HONOR\",\"androidLanguage\":\"zh\",\"androidModel\":\"HLK-AL00\",\"androidRelease\":\"10\",\"aperture\":1.69,\"apertureString\":\"169/100\",\"exif_FocalLength_35\":26.0,\"exposureTime\":0.01,\"exposureTimeString\":\"10000000/1000000000\",\"flash\":0.0,\"isoSpeed\":141,\"maker\":\"HUAWEI\\u0000\",\"mardCardType\":\"borderAndInner\",\"model\":\"HLK-AL00\\u0000\",\"photoInfo\":{\"cShotRawDataIndex\":0,\"cameraAngle\":{\"endExposureTime\":141751065635000,\"rawAngleData\":\"[{\\\"compareTime\\\":141751088065989,\\\"systemNanosTime\\\":36949921725562,\\\"timestamp\\\":141751088065989,\\\"xAngle\\\":-1.0068922,\\\"yAngle\\\":0.14672679},{\\\"compareTime\\\":141751098065989,\\\"systemNanosTime\\\":36949931727646,\\\"timestamp\\\":141751098065989,\\\"xAngle\\\":-1.0018423,\\\"yAngle\\\":0.1453806},{\\\"compareTime\\\":141751108065989,\\\"systemNanosTime\\\":36949941726082,\\\"timestamp\\\":141751108065989,\\\"xAngle\\\":-0.99837655,\\\"yAngle\\\":0.14500198},{\\\"compareTime\\\":141751118065989,\\\"systemNanosTime\\\":36949951725041,\\\"timestamp\\\":141751118065989,\\\"xAngle\\\":-1.0000856,\\\"yAngle\\\":0.14745559},{\\\"compareTime\\\":141751128065989,\\\"systemNanosTime\\\":36949961724521,\\\"timestamp\\\":141751128065989,\\\"xAngle\\\":-1.003663,\\\"yAngle\\\":0.15179268}]\",\"startExposureTime\":141751055635000,\"xAngle\":-1.0068922,\"yAngle\":0.14672679},\"normalizationAnchorPoint\":{\"x\":0.65,\"y\":0.4847222},\"normalizationFocusPoint\":{\"x\":0.57,\"y\":0.35000002},\"normalizationViewRectInPhoto\":{\"bottom\":0.51678574,\"left\":0.4447619,\"right\":0.9590476,\"top\":0.0025},\"rotation\":90,\"virtualPhotoHeight\":4000,\"virtualPhotoWidth\":3000},\"rotate\":0,\"version\":1,\"versionCode\":330,\"versionName\":\"3.3.0\",\"customerName\":\"china\",\"footType\":\"right\",\"markerType\":\"card\",\"measurePhotoCount\":\"onePhoto\",\"photoType\":\"forTail\",\"sessionId\":\"session-1654337378179\",\"targetType\":\"self\",\"userId\":\"a18c548e1a39e8a6\"},\"_responseData_explorerPhoto\":{\"anchorLineInPerspective_X\":{\"end\":{\"x\":624.75684,\"y\":-1928.8887},\"start\":{\"x\":2.8594832E-5,\"y\":-1928.8887}},\"anchorLineInPerspective_Y\":{\"end\":{\"x\":624.75684,\"y\":-1928.8887},\"start\":{\"x\":624.75684,\"y\":-3.5737707E-5}},\"anchorPointInPerspective\":{\"x\":624.75684,\"y\":-1928.8887},\"anchorPointInSrc\":{\"x\":615.7143,\"y\":1928.8888},\"cannyImagePaths\":[\"/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src-canny.png\",\"/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src-canny-more.png\"],\"cardScore\":0,\"centerPointInPerspective\":{\"x\":168.14803,\"y\":-1989.9999},\"centerPointInSrc\":{\"x\":165.7143,\"y\":1990.0},\"distanceOfCameraAndPhotoCenter_mm\":427.5287493416102,\"distanceOfCameraAndPhotoCenter_pixel\":3048.514114378707,\"fourPointList\":\"[{\\\"x\\\":198.7734375,\\\"y\\\":1578.1405639648438},{\\\"x\\\":198.7734375,\\\"y\\\":967.7656860351562},{\\\"x\\\":578.2499389648438,\\\"y\\\":967.7656860351562},{\\\"x\\\":578.2499389648438,\\\"y\\\":1578.1405639648438}]\",\"markerHeight\":54.0,\"markerWidth\":85.6,\"mmPerPixel\":0.14024168276771826,\"paperMatHeight\":2057.0,\"paperMatWidth\":1543.0,\"perspectiveDstPoints\":[{\"x\":201.69269,\"y\":-1578.1405},{\"x\":201.69269,\"y\":-967.7656},{\"x\":586.74225,\"y\":-967.7656},{\"x\":586.74225,\"y\":-1578.1405}],\"perspectiveFourPointList\":[{\"x\":201.69269,\"y\":-1578.1405},{\"x\":201.69269,\"y\":-967.7656},{\"x\":586.74225,\"y\":-967.7656},{\"x\":586.74225,\"y\":-1578.1405}],\"perspectiveSrcPoints\":[{\"x\":198.77344,\"y\":1578.1406},{\"x\":198.77344,\"y\":967.7657},{\"x\":578.24994,\"y\":967.7657},{\"x\":578.24994,\"y\":1578.1406}],\"photoPointsInSrc\":[{\"x\":-135.05598,\"y\":2182.525},{\"x\":466.48456,\"y\":2182.525},{\"x\":466.48456,\"y\":1797.4752},{\"x\":-135.05598,\"y\":1797.4752}],\"photoUrl\":\"http://media.sample-host.example:18081/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg\",\"segmentResult\":{\"cardPoints\":[{\"x\":198.77344,\"y\":1578.1406},{\"x\":198.77344,\"y\":967.7657},{\"x\":578.24994,\"y\":967.7657},{\"x\":578.24994,\"y\":1578.1406}],\"footPoints\":[{\"x\":808.25073,\"y\":1966.798},{\"x\":309.13043,\"y\":457.90616},{\"x\":1004.0648,\"y\":228.03157},{\"x\":1503.1852,\"y\":1736.9235}]},\"srcFilePath\":\"/home/data/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg\",\"srcFourPointList\":[{\"x\":198.77344,\"y\":1578.1406},{\"x\":198.77344,\"y\":967.7657},{\"x\":578.24994,\"y\":967.7657},{\"x\":578.24994,\"y\":1578.1406}],\"srcMatHeight\":2057,\"srcMatWidth\":1543,\"step2_spendTime\":0,\"code\":200},\"isAfterUploadFile\":false,\"isFinish\":false,\"progress\":0,\"progressDesc\":\"正在提交数据，处理需要20-30秒，请耐心等待...\"}"
            // Parsed with the shared Gson instance; malformed JSON would throw here during
            // onCreate.
            ApiManager.getMeasureSession().mHttpTask_explorerPhoto = Utils.getGson().fromJson(pub2, MHttpTask_ExplorerPhoto::class.java)
        }
    }

    override fun initView() {
        hideTitle()


        measureViewModel = getViewModel(MeasureViewModle::class.java)
        measureViewModel!!.context = context

        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)

        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_help).setOnClickListener(this)

        measureLocateFootWidthSampleDialog = MeasureLocateFootWidthSampleDialog(context)
        if (MeasureLocateFootWidthSampleDialog.isInitShowDialog(context)) {
            measureLocateFootWidthSampleDialog?.show()
        }

    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_foot_width_unlock
    }

    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            isStarted = true

            // The component is looked up by id each time instead of being cached, here, in
            // doOnNext and in onDestroy.
            this.findViewById<LocateFootWidthComponent>(R.id.lfWidthView).start(this)
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_reset -> {
                // Reset only closes this screen; values already written to the session stay as
                // they are.
                finish()
            }

            R.id.tv_next -> {
                doOnNext()
            }


            R.id.iv_help -> {
                doOnHelp()
            }
        }
    }

    private fun doOnHelp() {
        measureLocateFootWidthSampleDialog?.show()

    }

    private fun doOnNext() {

        // Until the explorer photo file exists on disk, a long toast is shown and nothing else
        // runs.
        if (!ApiManager.getExplorerPhotoFile().exists()) {
            Toast.makeText(context,"正在加载定位所需信息，请稍后再试",Toast.LENGTH_LONG).show()
            return
        }


        // Key points are computed first, then the marker points are read from
        // getUnlock_MeasureWidth into the session's tail field, and only then do the check and
        // server call run.
        this.findViewById<LocateFootWidthComponent>(R.id.lfWidthView).computeKeyPoint()

        ApiManager.getMeasureSession().manualLocateMarkerPoints_tail = ApiManager.getUnlock_MeasureWidth().manualLocateMarkerPoints

        // getHintString turns the check into display text; only the literal "ok", in any letter
        // case, leads to the server call.
        val checkResult = ApiManager.getHintString(ApiManager.checkLocateFootWidthPosition_footModel())
        if (checkResult.equals("ok", true)) {
            //调用服务器
            ApiManager.server_measure_width_unlock(object : ApiManager.UnlockResultListener {
                override fun onOk(unlockResult: Float, result: Float, desc: String) {
                    doOnMeasureOk(unlockResult, result, desc)
                }

                override fun onError(error: String) {
                    // On failure a generic toast is shown, ApiManager's error state is cleared,
                    // and the detail goes only to the log.
                    MyToast.show(R.string.server_measure_error)
                    ApiManager.clearError()
                    LogUtils.e(error)
                }
            })
        } else {
            //blank the hint first, then show the check result after a short delay
            findViewById<TextView>(R.id.tv_hint).text = "\u3000\u3000\u3000\r\n\u3000\u3000\u3000"
            // Posting the real text 300 ms after blanking makes the hint visibly change even when
            // the same message repeats.
            findViewById<TextView>(R.id.tv_hint).postDelayed(object : Runnable{
                override fun run() {
                    findViewById<TextView>(R.id.tv_hint).text = checkResult
                }
            },300)
        }
    }

    private fun doOnMeasureOk(unlockResult: Float,result:Float,desc:String) {
        // FLAG_1 to FLAG_4 carry the raw unlock value, the rounded width, the description and a
        // fixed true flag.
        val bundle = Bundle()
        bundle.putFloat(Constant.FLAG_1, unlockResult)
        //float保留一位小数
        val accuracy = 10.0f
        // Math.round on a Float gives an Int, and dividing by 10f turns it back into a Float:
        // 23.46 becomes 234.6, rounds to 235, then 23.5.
        val resultShow = (Math.round(result * accuracy) / accuracy)
        bundle.putFloat(Constant.FLAG_2, resultShow)
        bundle.putString(Constant.FLAG_3, desc)
        bundle.putBoolean(Constant.FLAG_4, true)
        startAct(MeasureUnlockResultActivity::class.java, bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only FLAG_RESQUEST1 with RESULT_OK passes the result on to this activity's caller and
        // closes the screen; other results are ignored.
        if (requestCode == Constant.FLAG_RESQUEST1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        this.findViewById<LocateFootWidthComponent>(R.id.lfWidthView).stop()
    }


}
