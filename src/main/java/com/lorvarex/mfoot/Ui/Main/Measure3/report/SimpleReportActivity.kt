/*
 * Shows the measurement report for one measure id. initView picks the id, reads two display flags
 * and wires the buttons, and then initData asks ReportViewModle for the report. Its callback
 * stores the bean and calls updateUI. updateUI fills the foot lengths and sets _needMeasure, which
 * then controls the next button's label, the foot code shown and where doNext goes. initView must
 * run before initData because it assigns the lateinit view models.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3.report

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultNotOkActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultOkActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportImg.ReportImgActivity
import com.lorvarex.mfoot.Ui.Mine.Report.ReportViewModle

class SimpleReportActivity : BaseActivity() {

    //是否显示重新拍照
    var _isShowRephotoButton = false

    /**
     * Holds the last non-null report from the callback. Until one arrives, tapping a foot image
     * opens the image screen with four empty strings.
     */
    var _reportBean: ReportBean? = null

    /**
     * Kept only when both the intent extra and the application-wide measure_id are null or empty.
     */
    var measure_id: String = "MDAwMDAwMDAwMIW4qpR-r3Fx"

    // 0: both feet measured, 1: left foot missing, 2: right foot missing
    var _needMeasure: Int = 0

    //是否显示我想问
    var _isShowAskButton = true

    lateinit var viewModle: ReportViewModle
    lateinit var measureViewModle: MeasureViewModle

    override fun initView() {
        setTootbarLeft(R.string.measure_report)

        // The id is taken from the intent extra first, then from the application value, and
        // otherwise the field default stays.
        var measureId = intent.getStringExtra(Constant.FLAG_1)
        if (measureId.isNullOrEmpty()) {
            measureId = MyApplication.getApplication().measure_id
        }
        if (!measureId.isNullOrEmpty()) measure_id = measureId

        // If the extras are missing, FLAG_2 defaults to false and FLAG_3 defaults to true.
        _isShowRephotoButton = intent.getBooleanExtra(Constant.FLAG_2, false)
        _isShowAskButton = intent.getBooleanExtra(Constant.FLAG_3, true)

        viewModle = getViewModel(ReportViewModle::class.java)
        viewModle.context = context

        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context

        findViewById<TextView>(R.id.tv_feel_ok).setOnClickListener {
            startAct(MeasureResultOkActivity::class.java)
            commentOk("很准")
        }
        findViewById<TextView>(R.id.tv_feel_not_ok).setOnClickListener {
            // call result not ok activity
            val intent = Intent(context, MeasureResultNotOkActivity::class.java)
            // The rephoto flag is passed on to the not-ok screen under FLAG_1.
            intent.putExtra(Constant.FLAG_1, _isShowRephotoButton)
            context.startActivity(intent)

        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            doNext()
        }
        //菜单测量
        findViewById<TextView>(R.id.tv_measure_exclusive).setOnClickListener {
            MeasureEntryActivity.enterExclusiveMeasure(context)
        }

        // These four views use the activity itself as the listener, so their taps are handled in
        // onViewClick.
        findViewById<ImageView>(R.id.iv_foot_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foot_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_source_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_source_right).setOnClickListener(this)

    }

    /**
     * Posts fixed 5/5 grades with the given text for this screen's measure_id. The file list
     * is empty, and both upload callbacks ignore the result.
     */
    private fun commentOk(comment: String) {
        val bodyMap = HashMap<String, String>()
        bodyMap["grade_a"] = "5"
        bodyMap["grade_b"] = "5"
        bodyMap["content"] = comment
        bodyMap["measure_id"] = measure_id
        val fileUtils = FileUtils(object : FileUtils.ObjListener {
            override fun ensureListener(data: UploadImgBean.DataDTO?) {
            }
            override fun success() {
            }
        }, context)
        fileUtils.uploadFile(ArrayList(), bodyMap, "/api/common/post_comment")
    }

    /**
     * With 0, meaning nothing is missing, clearAllAct runs. With 1 or 2, the missing foot is
     * measured again under the same measure_id.
     */
    private fun doNext() {
        when (_needMeasure) {
            0 -> clearAllAct()
            1 -> {
                MeasureEntryActivity.enterExistSimpleMeasure(context, measure_id, BaseActivity.LEFT)
            }
            2 -> {
                MeasureEntryActivity.enterExistSimpleMeasure(
                    context,
                    measure_id,
                    BaseActivity.RIGHT
                )
            }
        }
    }

    override fun initData() {
        // If cb is null, no callback is registered and the screen keeps its layout defaults.
        val cb = viewModle.getReport(measure_id)
        cb?.setCallback(object : OnChangeCallback<ReportBean> {
            override fun onChange(mData: ReportBean?) {
                if (mData != null) {
                    _reportBean = mData
                    updateUI(mData)
                }
            }
        })
    }

    private fun updateUI(mData: ReportBean) {
        // A null or empty length stays 0 and counts as not measured. For example, "245.5" parses
        // to 245.5 and is shown, while "" gives 0 and marks the foot as pending.
        var length_left = 0f
        if (mData.foot_length_left?.isNotEmpty() == true) {
            length_left = mData.foot_length_left!!.toFloat()
        }
        var length_right = 0f
        if (mData.foot_length_right?.isNotEmpty() == true) {
            length_right = mData.foot_length_right!!.toFloat()
        }

        if (length_left > 0 ) {
            findViewById<TextView>(R.id.tv_foot_left).text = "${mData.foot_length_left}毫米"
            findViewById<ImageView>(R.id.iv_foot_left).setImageDrawable(context.resources.getDrawable(R.mipmap.foot_left_ok))
            findViewById<TextView>(R.id.tv_view_source_left).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_foot_left).text = "待测量"
            _needMeasure = 1
        }

        // The right check runs after the left one, so if both lengths are missing, _needMeasure
        // ends as 2.
        if (length_right > 0 ) {
            findViewById<TextView>(R.id.tv_foot_right).text = "${mData.foot_length_right}毫米"
            findViewById<ImageView>(R.id.iv_foot_right).setImageDrawable(context.resources.getDrawable(R.mipmap.foot_right_ok))
            findViewById<TextView>(R.id.tv_view_source_right).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_foot_right).text = "待测量"
            _needMeasure = 2
        }

        findViewById<TextView>(R.id.tv_report_time).text = "测量时间：${mData.report_time}"
        // When _needMeasure is 0, the next button keeps the text from its layout.
        when (_needMeasure) {
            1 -> findViewById<TextView>(R.id.tv_next).setText(R.string.measure_left)
            2 -> findViewById<TextView>(R.id.tv_next).setText(R.string.measure_right)
        }
        updateFootCode(mData)
        findViewById<TextView>(R.id.tv_measure_desc).setText(mData.measure_desc)

        // INVISIBLE hides the ask row but keeps its space in the layout.
        if (!_isShowAskButton) {
            findViewById<LinearLayout>(R.id.container_ask).setVisibility(View.INVISIBLE)
        }
    }

    /**
     * With both feet measured, the larger foot code is shown; for example, left "38" and right
     * "39" shows 39, and a tie shows the left code. When one foot is missing, the other foot's
     * code is shown.
     */
    private fun updateFootCode(mData: ReportBean?) {
        when (_needMeasure) {
            0 -> {
                if (mData?.footcode_left!!.toFloat() < mData?.footcode_right!!.toFloat()) {
                    findViewById<TextView>(R.id.tv_foot_code).text = "${mData?.footcode_right}" + "标码"
                } else {
                    findViewById<TextView>(R.id.tv_foot_code).text = "${mData?.footcode_left}" + "标码"
                }
            }
            1 -> findViewById<TextView>(R.id.tv_foot_code).text =
                "${mData?.footcode_right}" + "标码"
            2 -> findViewById<TextView>(R.id.tv_foot_code).text =
                "${mData?.footcode_left}" + "标码"
        }
    }

    /**
     * All four views open the same image screen. Each image field that HlUtils.isNoEmpty rejects
     * is passed as an empty string.
     */
    override fun onViewClick(view: View) {
        when(view.id) {
            R.id.iv_foot_left, R.id.iv_foot_right, R.id.tv_view_source_left, R.id.tv_view_source_right -> {
                ReportImgActivity.start(
                    context,
                    if (HlUtils.isNoEmpty(_reportBean?.front_image_left)) _reportBean?.front_image_left!! else "",
                    if (HlUtils.isNoEmpty(_reportBean?.lateral_image_left)) _reportBean?.lateral_image_left!! else "",
                    if (HlUtils.isNoEmpty(_reportBean?.front_image_right)) _reportBean?.front_image_right!! else "",
                    if (HlUtils.isNoEmpty(_reportBean?.lateral_image_right)) _reportBean?.lateral_image_right!! else ""
                )
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_m3_simple_report
    }
}
