/*
 * Lets the user pick one of four foot types, then sends the measurement to the server and builds
 * the exclusive report. Tapping an image calls initFootType, which stores the choice in footType
 * and highlights only that image; initView preselects type 1. Next maps footType onto a numeric
 * foot_type code in the shared measureInfo and calls ApiManager.server_measure. On success the
 * foot length and width are repackaged as JSON. That JSON, the photo URL and the measureInfo
 * fields go to MeasureViewModle.endMeasusre_exclusive, and a true callback from it opens
 * ExclusiveReportActivity.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.callback.OnChangeCallback
import com.frame.Util.LogUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.sdk.api.ApiManager
import com.lorvarex.mfoot.sdk.data.MHttpTask
import com.lorvarex.mfoot.sdk.data.MHttpTask_MeasureResult
import com.lorvarex.mfoot.sdk.data.ResponseData_measureResult

class MeasureFootTypeActivity : BaseActivity() {

    var viewModle: WebViewModle? = null
    var footType = 0
    lateinit var measureViewModel: MeasureViewModle
    override fun initLayout(): Int {
        return R.layout.activity_measure_foottype
    }

    override fun initView() {
        setTootbarLeft(R.string.measure_foottype)
        // The context is set right after the view model is created, ahead of any use of it in
        // doOnNext.
        measureViewModel = getViewModel(MeasureViewModle::class.java)
        measureViewModel.context = context
        findViewById<ImageView>(R.id.iv_foottype_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foottype_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foottype_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foottype_4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        initFootType(1)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initFootType(iv_foottype: Int) {
        // All four images are cleared first so that exactly one stays selected. A value outside
        // 1..4 is still stored in footType but leaves no image selected.
        footType=iv_foottype
        findViewById<ImageView>(R.id.iv_foottype_1).isSelected = false
        findViewById<ImageView>(R.id.iv_foottype_2).isSelected = false
        findViewById<ImageView>(R.id.iv_foottype_3).isSelected = false
        findViewById<ImageView>(R.id.iv_foottype_4).isSelected = false
        when (iv_foottype) {
            1 -> findViewById<ImageView>(R.id.iv_foottype_1).isSelected = true
            2 -> findViewById<ImageView>(R.id.iv_foottype_2).isSelected = true
            3 -> findViewById<ImageView>(R.id.iv_foottype_3).isSelected = true
            4 -> findViewById<ImageView>(R.id.iv_foottype_4).isSelected = true
            else -> {}
        }
        // invalidate and requestLayout ask each image to redraw and re-measure with its new
        // selected state.
        findViewById<ImageView>(R.id.iv_foottype_1).invalidate()
        findViewById<ImageView>(R.id.iv_foottype_2).invalidate()
        findViewById<ImageView>(R.id.iv_foottype_3).invalidate()
        findViewById<ImageView>(R.id.iv_foottype_4).invalidate()
        findViewById<ImageView>(R.id.iv_foottype_1).requestLayout()
        findViewById<ImageView>(R.id.iv_foottype_2).requestLayout()
        findViewById<ImageView>(R.id.iv_foottype_3).requestLayout()
        findViewById<ImageView>(R.id.iv_foottype_4).requestLayout()
        println("iv_foottype:$iv_foottype")
    }
    override fun initData() {
    }

    override fun onViewClick(v: View) {
        println("iv_foottype:" + v.id)
        when (v.id) {
            R.id.iv_foottype_1 -> initFootType(1)
            R.id.iv_foottype_2 -> initFootType(2)
            R.id.iv_foottype_3 -> initFootType(3)
            R.id.iv_foottype_4 -> initFootType(4)
            R.id.tv_next -> doOnNext()
            else -> {}
        }
    }

    private fun doOnNext() {
        // Maps the choice to a server code: 1 to 10, 2 to 2, 3 to 14, 4 to 62, so tapping
        // iv_foottype_3 sends 14. Any other footType leaves foot_type as it was, and a null
        // measureInfo throws here.
        if (footType == 1) measureInfo!!.foot_type = 10 else if (footType == 2) measureInfo!!.foot_type =
            2
        else if (footType == 3) measureInfo!!.foot_type = 14 else if (footType == 4) measureInfo!!.foot_type =
            62
        ApiManager.server_measure(object : ApiManager.CallServerListener{
            override fun onOk(mHttpTask: MHttpTask?, response: String?) {
                doOnMeasureOk(mHttpTask!!,response!!);
            }

            override fun onError(error: String?) {
                // A failure shows a fixed error toast and clears ApiManager's error state before
                // logging the message.
                MyToast.show(R.string.server_measure_error);
                ApiManager.clearError();
                LogUtils.e(error!!);
            }

        })
    }
    private fun doOnMeasureOk(mHttpTask: MHttpTask,response: String){
        // The cast expects server_measure to hand back an MHttpTask_MeasureResult. Only footLength
        // and footWidth are copied into a fresh ResponseData_measureResult, so the JSON built
        // below carries just those two values.
        var mHttpTask_MeasureResult = mHttpTask as MHttpTask_MeasureResult
        var data = mHttpTask_MeasureResult.get_responseData_measureResult();
        var measurResult =  ResponseData_measureResult()
        measurResult.footLength=data.footLength;
        measurResult.footWidth=data.footWidth;

        val measure_result = Utils.getGson().toJson(measurResult)
        // startType LEFT maps to foot 1, and any other start type maps to 2.
        val foot = if (startType == LEFT) 1 else 2
        val imgUrl = ApiManager.getPhotoUrl()
        // The !! calls throw if measureInfo, measure_desc, gender or age_range is null. If
        // endMeasusre_exclusive returns null, the ?. skips setting the callback and no report
        // opens.
        measureViewModel.endMeasusre_exclusive(
            foot, measure_result, imgUrl, 1,
            measureInfo!!.measure_desc!!, measureInfo!!.gender!!, measureInfo!!.age_range!!, measureInfo!!.foot_type)?.callback=object : OnChangeCallback<Boolean>{
            override fun onChange(t: Boolean) {
                // Only a true result opens the report; false leaves the user on this screen.
                if(t){
                    this@MeasureFootTypeActivity.startAct(
                        ExclusiveReportActivity::class.java
                    )
                }
            }

        }

    }
}
