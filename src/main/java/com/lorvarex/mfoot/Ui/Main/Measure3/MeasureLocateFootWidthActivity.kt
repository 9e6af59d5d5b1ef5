/*
 * Runs the measuring screen where the foot width is located on the measurement photo. onCreate
 * makes sure ApiManager holds a measure session. In debuggable builds it also fills in the head
 * and tail key points and the photo-exploration result, but only where the session lacks them. The
 * LocateFootWidthComponent is started once, in the first onStart, and stopped in onDestroy.
 * Pressing next computes key points from the component and calls ApiManager.server_measure. A
 * successful result writes foot length and width into measureInfo and opens
 * MeasureFootTypeActivity. The sample dialog opens by itself until the user confirms it once.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.LoadingDialog
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.api.LocateFootWidthComponent
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_ExplorerPhoto
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult
import com.lorvarex.mfoot.sdk.data.Point

class MeasureLocateFootWidthActivity : BaseActivity() {
    var measureViewModel: MeasureViewModle? = null
    var dialog: LoadingDialog? = null
    var warndialog: WarningDialog? = null
    override fun onCreate() {
        super.onCreate()
        Utils.fullScreen(this);

        //开始测量
        if (ApiManager.getMeasureSession() == null) {
            // A session is created first when none exists, so the getMeasureSession() calls below
            // never dereference a null session.
            ApiManager.startNewMeasure("http://www.host.example:18081/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg")
        }

        //仅仅用于测试定位脚部宽度的API
        if (MyApplication.isApkDebugable(this) && ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head == null) {
            // This runs only in debuggable builds and only while the head point is null. A point
            // the user already dragged is kept. Head and tail are assigned together, so checking
            // head alone decides for both.
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_head =
                Point(0.54309785f, 0.14389887f)
            ApiManager.getMeasureSession().manualDragNormalizationKeyPoint_tail =
                Point(0.6079067f, 0.93242586f)
        }

        // This follows the same rule as the key points: it needs a debuggable build and an empty
        // mHttpTask_explorerPhoto. It leaves any result already in the session untouched.
        if (MyApplication.isApkDebugable(this) && ApiManager.getMeasureSession().mHttpTask_explorerPhoto == null) {
            var _explorerPhotoString = """{"_inputParam_explorerPhoto":{"androidBrand":"HONOR","androidLanguage":"zh","androidModel":"HLK-AL00","androidRelease":"10","aperture":1.69,"apertureString":"169/100","exif_FocalLength_35":26.0,"exposureTime":0.01,"exposureTimeString":"10000000/1000000000","flash":0.0,"isoSpeed":141,"maker":"HUAWEI\u0000","mardCardType":"borderAndInner","model":"HLK-AL00\u0000","photoInfo":{"cShotRawDataIndex":0,"cameraAngle":{"endExposureTime":141751065635000,"rawAngleData":"[{\"compareTime\":141751088065989,\"systemNanosTime\":36949921725562,\"timestamp\":141751088065989,\"xAngle\":-1.0068922,\"yAngle\":0.14672679},{\"compareTime\":141751098065989,\"systemNanosTime\":36949931727646,\"timestamp\":141751098065989,\"xAngle\":-1.0018423,\"yAngle\":0.1453806},{\"compareTime\":141751108065989,\"systemNanosTime\":36949941726082,\"timestamp\":141751108065989,\"xAngle\":-0.99837655,\"yAngle\":0.14500198},{\"compareTime\":141751118065989,\"systemNanosTime\":36949951725041,\"timestamp\":141751118065989,\"xAngle\":-1.0000856,\"yAngle\":0.14745559},{\"compareTime\":141751128065989,\"systemNanosTime\":36949961724521,\"timestamp\":141751128065989,\"xAngle\":-1.003663,\"yAngle\":0.15179268}]","startExposureTime":141751055635000,"xAngle":-1.0068922,"yAngle":0.14672679},"normalizationAnchorPoint":{"x":0.65,"y":0.4847222},"normalizationFocusPoint":{"x":0.57,"y":0.35000002},"normalizationViewRectInPhoto":{"bottom":0.51678574,"left":0.4447619,"right":0.9590476,"top":0.0025},"rotation":90,"virtualPhotoHeight":4000,"virtualPhotoWidth":3000},"rotate":0,"version":1,"versionCode":330,"versionName":"3.3.0","customerName":"china","footType":"right","markerType":"card","measurePhotoCount":"onePhoto","photoType":"forTail","sessionId":"session-1654337378179","targetType":"self","userId":"a18c548e1a39e8a6"},"_responseData_explorerPhoto":{"anchorLineInPerspective_X":{"end":{"x":624.75684,"y":-1928.8887},"start":{"x":2.8594832E-5,"y":-1928.8887}},"anchorLineInPerspective_Y":{"end":{"x":624.75684,"y":-1928.8887},"start":{"x":624.75684,"y":-3.5737707E-5}},"anchorPointInPerspective":{"x":624.75684,"y":-1928.8887},"anchorPointInSrc":{"x":615.7143,"y":1928.8888},"cannyImagePaths":["/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src-canny.png","/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src-canny-more.png"],"cardScore":0,"centerPointInPerspective":{"x":168.14803,"y":-1989.9999},"centerPointInSrc":{"x":165.7143,"y":1990.0},"distanceOfCameraAndPhotoCenter_mm":427.5287493416102,"distanceOfCameraAndPhotoCenter_pixel":3048.514114378707,"fourPointList":"[{\"x\":198.7734375,\"y\":1578.1405639648438},{\"x\":198.7734375,\"y\":967.7656860351562},{\"x\":578.2499389648438,\"y\":967.7656860351562},{\"x\":578.2499389648438,\"y\":1578.1405639648438}]","markerHeight":54.0,"markerWidth":85.6,"mmPerPixel":0.14024168276771826,"paperMatHeight":2057.0,"paperMatWidth":1543.0,"perspectiveDstPoints":[{"x":201.69269,"y":-1578.1405},{"x":201.69269,"y":-967.7656},{"x":586.74225,"y":-967.7656},{"x":586.74225,"y":-1578.1405}],"perspectiveFourPointList":[{"x":201.69269,"y":-1578.1405},{"x":201.69269,"y":-967.7656},{"x":586.74225,"y":-967.7656},{"x":586.74225,"y":-1578.1405}],"perspectiveSrcPoints":[{"x":198.77344,"y":1578.1406},{"x":198.77344,"y":967.7657},{"x":578.24994,"y":967.7657},{"x":578.24994,"y":1578.1406}],"photoPointsInSrc":[{"x":-135.05598,"y":2182.525},{"x":466.48456,"y":2182.525},{"x":466.48456,"y":1797.4752},{"x":-135.05598,"y":1797.4752}],"photoUrl":"http://files.host.example:18081/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg","segmentResult":{"cardPoints":[{"x":198.77344,"y":1578.1406},{"x":198.77344,"y":967.7657},{"x":578.24994,"y":967.7657},{"x":578.24994,"y":1578.1406}],"footPoints":[{"x":808.25073,"y":1966.798},{"x":309.13043,"y":457.90616},{"x":1004.0648,"y":228.03157},{"x":1503.1852,"y":1736.9235}]},"srcFilePath":"/home/data/mfoot-3.0/server0/china/2022/6/4/a18c548e1a39e8a6-session-1654337378179-right-src.jpg","srcFourPointList":[{"x":198.77344,"y":1578.1406},{"x":198.77344,"y":967.7657},{"x":578.24994,"y":967.7657},{"x":578.24994,"y":1578.1406}],"srcMatHeight":2057,"srcMatWidth":1543,"step2_spendTime":0,"code":200},"isAfterUploadFile":false,"isFinish":false,"progress":0,"progressDesc":"正在提交数据，处理需要20-30秒，请耐心等待..."}""".trimIndent()
            // Gson maps the JSON onto MHttpTask_ExplorerPhoto by field name. Keys with no matching
            // field are skipped, and fields with no key keep their defaults, so the string's keys
            // must follow that class.
            var _mHttpTask_explorerPhoto =
                Utils.getGson().fromJson(_explorerPhotoString, MHttpTask_ExplorerPhoto::class.java)
            ApiManager.getMeasureSession().mHttpTask_explorerPhoto = _mHttpTask_explorerPhoto
        }
    }

    override fun initView() {
        hideTitle()

        // The view model gets the context right after it is obtained, before anything else in this
        // screen can use it.
        measureViewModel = getViewModel(MeasureViewModle::class.java)
        measureViewModel!!.context = context

        dialog = LoadingDialog(this)
        warndialog = WarningDialog(context)

        // Each listener is the activity itself, so all three clicks arrive in onViewClick.
        findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_help).setOnClickListener(this)

        // The dialog is always built so the help button can show it. It opens here only while the
        // stored flag in MeasureLocateFootWidthSampleDialog is still true.
        measureLocateFootWidthSampleDialog = MeasureLocateFootWidthSampleDialog(context)
        if (MeasureLocateFootWidthSampleDialog.isInitShowDialog(context)) {
            measureLocateFootWidthSampleDialog?.show()
        }
    }


    override fun initLayout(): Int {
        return R.layout.activity_measure_locate_foot_width
    }

    /**
     * onStart runs again each time the activity returns to the foreground. This flag limits
     * start(this) to once per activity instance.
     */
    private var isStarted = false;

    override fun onStart() {
        super.onStart()
        if (!isStarted) {
            isStarted = true;
            findViewById<LocateFootWidthComponent>(R.id.lfWidthView).start(this)
        }
    }

    override fun initData() {
    }

    /**
     * Reset only finishes this screen. It does not touch the measure session held by ApiManager.
     */
    override fun onViewClick(v: View) {
        when (v.id) {
            //帮助
            R.id.iv_help -> {
                doOnHelp()
            }
            //下一步检测
            R.id.tv_next -> {
                doOnNext()
            }
            //取消测量
            R.id.tv_reset -> {
                finish()
            }
        }
    }

    //显示帮助
    private fun doOnHelp() {
        measureLocateFootWidthSampleDialog?.show()
    }

    private fun doOnNext() {
        // Key points are computed before the request is built. The server therefore measures from
        // the positions currently shown in the component, not stale ones.
        findViewById<LocateFootWidthComponent>(R.id.lfWidthView).computeKeyPoint()
        ApiManager.server_measure(object : ApiManager.CallServerListener {
            override fun onError(error: String) {
                // The user sees a fixed message, and the raw error text goes only to the log. The
                // ApiManager error state is cleared so a later press of next starts fresh.
                MyToast.show(R.string.server_measure_error)
                ApiManager.clearError()
                LogUtils.e(error)
            }

            override fun onOk(mHttpTask: MHttpTask, response: String) {
                doOnMeasureOk(mHttpTask, response);
            }
        })
    }

    var measureLocateFootWidthSampleDialog: MeasureLocateFootWidthSampleDialog? = null;

    /**
     * This expects server_measure to deliver an MHttpTask_MeasureResult. Any other task type makes
     * the cast throw ClassCastException.
     */
    private fun doOnMeasureOk(mHttpTask: MHttpTask?, response: String) {
        var _responseData_measureResult =
            (mHttpTask as MHttpTask_MeasureResult)._responseData_measureResult
        // Foot length is copied as is, while footWidth is converted with toFloat() before it is
        // stored in measureInfo.
        measureInfo.foot_length = _responseData_measureResult.footLength;
        measureInfo.foot_width = _responseData_measureResult.footWidth.toFloat();
        //跳转脚型分析
        startAct(MeasureFootTypeActivity::class.java)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result from the request code Constant.FLAG_RESQUEST1 counts only when it is RESULT_OK.
        // Then this screen passes RESULT_OK on to its own caller and closes, so the success
        // travels back up the screen chain. Other codes or results leave it open.
        if (requestCode == Constant.FLAG_RESQUEST1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK)
                finish();
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the single start in onStart. It stops the component when the activity is
        // destroyed, even if the activity was backgrounded many times.
        findViewById<LocateFootWidthComponent>(R.id.lfWidthView).stop();
    }
}
