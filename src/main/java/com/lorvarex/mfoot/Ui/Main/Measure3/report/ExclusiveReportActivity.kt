/*
 * Shows an exclusive foot-measurement report. initView picks the measure id, creates the two view
 * models and wires the click listeners. initData then asks ReportViewModle for the report; each
 * non-null bean from its callback is stored in _reportBean and drawn by updateUI. updateUI runs
 * updateFootLength first because it sets _needMeasure, which then chooses the tv_next label, the
 * size shown by updateFootCode and what doNext does. initData relies on initView having already
 * set viewModle and measure_id, and the image clicks read whatever bean was last stored.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3.report

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.callback.OnChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.FootFitBean
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBrandDataBean
import com.lorvarex.mfoot.Base.Bean.ReportFootSizeBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Main.FitSizeAdapter
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportImg.ReportImgActivity
import com.lorvarex.mfoot.Ui.Mine.Report.ReportViewModle
import com.lorvarex.mfoot.Ui.Web.WebActivity

/**
 * 专属报告
 */
class ExclusiveReportActivity : BaseActivity() {
    /**
     * Assigned in initView with its context set there, so initData must not run before initView.
     */
    lateinit var viewModle: ReportViewModle

    lateinit var measureViewModel: MeasureViewModle

    /**
     * Fallback id, kept only when neither the intent extra nor the application-wide measure_id is
     * non-empty.
     */
    var measure_id: String = "MDAwMDAwMDAwMIW4rpd_r3Fx" //默认的measure_id

    /**
     * Taken from the FLAG_2 intent extra, defaulting to false.
     */
    var _isShowRephotoButton: Boolean = false

    /**
     * Set by updateFootLength: 0 when both foot lengths are above zero, 1 when the left is
     * missing, 2 when the right is missing. The right-foot check runs last, so it ends at 2 when
     * both are missing.
     */
    var _needMeasure: Int = 0
    /**
     * Stays null until the report callback delivers a bean; onViewClick reads it only through safe
     * calls.
     */
    var _reportBean: ReportBean? = null

    //报告生产，返回的数据,更新UI
    override fun initData() {
        // When getReport returns null, no callback is attached and the screen keeps its layout
        // defaults.
        val report = viewModle.getReport(measure_id)
        if (report != null) {
            report.callback = object : OnChangeCallback<ReportBean>{
            override fun onChange(bean: ReportBean?) {
               if(bean!=null){
                   _reportBean = bean //注意保存这个值，用于click事件
                   updateUI(bean)
               }
            }

            }
        }
    }

    /**
     * The order matters: updateFootLength must run before the tv_next label and updateFootCode,
     * because both read the _needMeasure value it sets.
     */
    private fun updateUI(reportBean: ReportBean) {
        updateFootLength(reportBean)
        val textView: TextView = findViewById(R.id.tv_report_time)
        textView.text = "测量时间："+reportBean.report_time

        // When _needMeasure is 0, tv_next keeps the text from the layout.
        if(_needMeasure == 1){
            val text: TextView = findViewById(R.id.tv_next)
            text.text = "测量左脚"
        }else if (_needMeasure == 2){
            val text: TextView = findViewById(R.id.tv_next)
            text.text = "测量右脚"
        }
        updateFootCode(reportBean)

        updateTitleAndDesc(reportBean)

        updateFootType(reportBean)

        //品牌推荐
        updateGrand(reportBean)
    }

    private fun updateGrand(reportBean: ReportBean) {
        // A new adapter replaces the previous one on every updateUI call, so the listener is
        // attached again each time.
        adapter = FitSizeAdapter()
        //点击跳转品牌链接
        adapter!!.setOnItemChildClickListener(object: BaseQuickAdapter.OnItemChildClickListener{
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>,
            view: View,
            position: Int
        ) {
            // The clicked item's name and link are force-unwrapped and opened in WebActivity under
            // that title.
            var item = adapter.getItem(position)
            if(item!=null){
                item as ReportBrandCommentBrandDataBean
                WebActivity.start(context,item.name!!,item.link!!)
            }
        }

    })
        // size_brand is cast to a MutableList before it is handed to the adapter.
        var tagList: List<ReportFootSizeBean>? = reportBean.size_brand
        if (adapter != null) {
            adapter!!.updateData(tagList as MutableList<ReportFootSizeBean>)
        }
        val myRecycleView: MyRecycleView = findViewById(R.id.rv_foot_grand);
        myRecycleView.adapter = adapter
        val myRecycleView2: MyRecycleView = findViewById(R.id.rv_foot_grand);
        myRecycleView2.isNestedScrollingEnabled = false //页面唯一滚动处理

        // Standard sizes are filled here, after the brand list has been bound.
        setCNcode(reportBean)

    }

    var adapter: FitSizeAdapter? = null

    /**
     * Reads only the first size_normal entry and its first sizeItems element. For example, cnSize
     * "40", usSize "7" and ukSize "6.5" go to the CN, US and tv_ua_standard views, in that order.
     */
    fun setCNcode(reportBean: ReportBean){
        if(HlUtils.isNoEmpty(reportBean.size_normal)){
            //数据获取不保证，只获取一条
            val sizeItems = reportBean.size_normal?.get(0)?.sizeItems
            if(HlUtils.isNoEmpty(sizeItems)){
                var tv_cn_standard = findViewById<TextView>(R.id.tv_cn_standard)
                tv_cn_standard.text = sizeItems?.get(0)?.cnSize
                var tv_us_standard = findViewById<TextView>(R.id.tv_us_standard)
                tv_us_standard.text = sizeItems?.get(0)?.usSize
                var tv_ua_standard = findViewById<TextView>(R.id.tv_ua_standard)
                tv_ua_standard.text = sizeItems?.get(0)?.ukSize
            }
        }
    }

    /**
     * Scans every tag; each tag whose type equals 5 overwrites the title and remark, so the last
     * match wins.
     */
    private fun updateFootType(reportBean: ReportBean) {
        //只查找脚型tag，拼接
        if(reportBean.tag!=null){
            for (it in reportBean.tag!!)
                if(it.type==5){
                    var tv_foot_type_title = findViewById<TextView>(R.id.tv_foot_type_title)
                    tv_foot_type_title.text = "脚型："+it.title
                    var tv_foot_type_desc = findViewById<TextView>(R.id.tv_foot_type_desc)
                    tv_foot_type_desc.text = it.remark
                }
        }
    }

    /**
     * The measure description and title are always set; the ratio views fall back to "待测量" text
     * when their ratio is null or empty.
     */
    private fun updateTitleAndDesc(reportBean: ReportBean) {
        val tv_measure_desc:  TextView = findViewById(R.id.tv_measure_desc)
        tv_measure_desc.text = reportBean.measure_desc

        //标题中的\n字面量转换为换行
        val foot_title: String? = reportBean.title?.replace("\\n","\n")
        var foot_title_view = findViewById<TextView>(R.id.foot_title)
        foot_title_view.text = foot_title

        //脚长比例
        //left
        if(reportBean.foot_left_ratio!=null && reportBean.foot_left_ratio!!.isNotEmpty()){
            var foot_left_ratio = findViewById<TextView>(R.id.foot_left_ratio)
            foot_left_ratio.text = "左脚："+reportBean.foot_left_ratio
            var tv_view_source_left = findViewById<TextView>(R.id.tv_view_source_left)
            // Visibility is only ever switched to VISIBLE here; when no ratio exists the view
            // keeps its layout visibility.
            tv_view_source_left.visibility = View.VISIBLE

            //脚宽比例拼接
            if(reportBean.foot_left_width_ratio!=null && reportBean.foot_left_width_ratio!!.isNotEmpty()){
                var foot_left_ratio = findViewById<TextView>(R.id.foot_left_ratio)
                foot_left_ratio.append("\n"+reportBean.foot_left_width_ratio)
            }

        }else{
            var foot_left_ratio = findViewById<TextView>(R.id.foot_left_ratio)
            foot_left_ratio.text = "左脚：待测量"
        }
        //right
        if(reportBean.foot_right_ratio!=null && reportBean.foot_right_ratio!!.isNotEmpty()){
            var foot_right_ratio = findViewById<TextView>(R.id.foot_right_ratio)
            foot_right_ratio.text = "右脚："+reportBean.foot_right_ratio
            var tv_view_source_right = findViewById<TextView>(R.id.tv_view_source_right)
            tv_view_source_right.visibility = View.VISIBLE
            //脚宽比例拼接
            if(reportBean.foot_right_width_ratio!=null && reportBean.foot_right_width_ratio!!.isNotEmpty()){
                var foot_right_ratio = findViewById<TextView>(R.id.foot_right_ratio)
                foot_right_ratio.append("\n"+reportBean.foot_right_width_ratio)
            }
        }else{
            var foot_right_ratio = findViewById<TextView>(R.id.foot_right_ratio)
            foot_right_ratio.text = "右脚：待测量"
        }
    }

    /**
     * Lengths are parsed as Float only to test them against zero; the original string is what gets
     * displayed. For example, "245" shows "245毫米" and the ok image, while "0" or an empty value
     * shows "待测量".
     */
    private fun updateFootLength(reportBean: ReportBean) {
        var left = 0f
        var right = 0f
        if (reportBean.foot_length_left != null && reportBean.foot_length_left!!.isNotEmpty()) {
            // toFloat throws NumberFormatException on non-numeric text.
            left = reportBean.foot_length_left!!.toFloat()

        }
        if (reportBean.foot_length_right != null && reportBean.foot_length_right!!.isNotEmpty()) {
            right = reportBean.foot_length_right!!.toFloat()
        }

        if (left > 0) {
            var tv_foot_left = findViewById<TextView>(R.id.tv_foot_left)
            tv_foot_left.text = reportBean.foot_length_left+"毫米"
            findViewById<ImageView>(R.id.iv_foot_left).setImageDrawable(context.resources.getDrawable(
                R.mipmap.foot_left_ok))
        } else {
            var tv_foot_left = findViewById<TextView>(R.id.tv_foot_left)
            tv_foot_left.text = "待测量"
            // Only lengths decide which foot still needs measuring; the widths below never change
            // _needMeasure.
            _needMeasure = 1
        }
        if (right > 0) {
            var tv_foot_right = findViewById<TextView>(R.id.tv_foot_right)
            tv_foot_right.text = reportBean.foot_length_right+"毫米"
            findViewById<ImageView>(R.id.iv_foot_right).setImageDrawable(context.resources.getDrawable(
                R.mipmap.foot_right_ok))
        } else {
            var tv_foot_right = findViewById<TextView>(R.id.tv_foot_right)
            tv_foot_right.text = "待测量"
            _needMeasure = 2
        }

        //宽度
        left = 0f
        right = 0f
        if(reportBean.foot_width_left!=null && reportBean.foot_width_left!!.isNotEmpty()){
            left = reportBean.foot_width_left!!.toFloat()
        }
        if(reportBean.foot_width_right!=null && reportBean.foot_width_right!!.isNotEmpty()){
            right = reportBean.foot_width_right!!.toFloat()
        }
        if (left > 0) {
            var tv_foot_left = findViewById<TextView>(R.id.tv_foot_left_width)
            tv_foot_left.text = reportBean.foot_width_left+"毫米"
        } else {
            var tv_foot_left = findViewById<TextView>(R.id.tv_foot_left_width)
            tv_foot_left.text = "待测量"
        }
        if (right > 0) {
            var tv_foot_right = findViewById<TextView>(R.id.tv_foot_right_width)
            tv_foot_right.text = reportBean.foot_width_right+"毫米"
        } else {
            var tv_foot_right = findViewById<TextView>(R.id.tv_foot_right_width)
            tv_foot_right.text = "待测量"
        }
    }

    /**
     * When both feet are measured, the larger code is shown, and a tie shows the left one. For
     * example, left "40" and right "41" give "41标码". When one foot is missing, the other foot's
     * code is shown.
     */
    private fun updateFootCode(reportBean: ReportBean) {
        if (_needMeasure == 0) {
            // Both foot codes are force-unwrapped and parsed, so this branch needs both to be
            // numeric strings.
            if (reportBean.footcode_left!!.toFloat() < reportBean.footcode_right!!.toFloat()) {
                var tv_foot_code = findViewById<TextView>(R.id.tv_foot_code)
                tv_foot_code.text = reportBean.footcode_right+"标码"
            } else {
                var tv_foot_code = findViewById<TextView>(R.id.tv_foot_code)
                tv_foot_code.text = reportBean.footcode_left+"标码"
            }
        } else if (_needMeasure == 1) {
            var tv_foot_code = findViewById<TextView>(R.id.tv_foot_code)
            tv_foot_code.text = reportBean.footcode_right+"标码"
        } else if (_needMeasure == 2) {
            var tv_foot_code = findViewById<TextView>(R.id.tv_foot_code)
            tv_foot_code.text = reportBean.footcode_left+"标码"
        }
    }

    /**
     * Besides resolving the measure id and view models, this wires tv_next to doNext and the four
     * image and source views to onViewClick.
     */
    override fun initView() {

        setTootbarLeft(R.string.exclusive_report)

        //如果没传值，使用Application中的measure_id
        var measure_id = intent.getStringExtra(Constant.FLAG_1)
        if (measure_id == null || measure_id.isEmpty()) {
            measure_id = MyApplication.getApplication().measure_id
        }
        // Checked again because the application-wide id can also be null or empty, in which case
        // the default field value stays.
        if (measure_id != null && measure_id.isNotEmpty()) {
            this.measure_id = measure_id!!
        }

        _isShowRephotoButton = intent.getBooleanExtra(Constant.FLAG_2, false)

        viewModle = getViewModel(ReportViewModle::class.java)
        viewModle.context = context

        measureViewModel = getViewModel(MeasureViewModle::class.java)
        measureViewModel.context = context

        findViewById<TextView>(R.id.tv_next).setOnClickListener { doNext() }
        // These views are registered with the activity itself as listener; their ids match the
        // branches of onViewClick.
        findViewById<ImageView>(R.id.iv_foot_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_foot_right).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_source_left).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_view_source_right).setOnClickListener(this)

    }

    var datas: List<FootFitBean>? = ArrayList()

    /**
     * With nothing left to measure it calls clearAllAct. Otherwise it re-enters the exclusive
     * measurement for the same measure_id on the side that is missing: LEFT for 1, RIGHT for 2.
     */
    private fun doNext() {
        if(_needMeasure==0){
            clearAllAct()
        }else if(_needMeasure==1){
            MeasureEntryActivity.enterExistExclusiveMeasure(context,measure_id,LEFT)
        }else if(_needMeasure==2){
            MeasureEntryActivity.enterExistExclusiveMeasure(context,measure_id,RIGHT)
        }

    }

    /**
     * Stores measure_id in the application first, then asks measureViewModel to end an exclusive
     * measurement with side 1 when startType equals LEFT and 2 otherwise. A Toast appears only
     * when the callback reports true.
     */
    private fun tempTest(){
        //制造依赖的数据
        MyApplication.getApplication().measure_id = measure_id
        //重新生成报告
        val endMeasusre_exclusive = measureViewModel!!.endMeasusre_exclusive(
            if(startType.equals(LEFT)) 1 else 2,
            "",
            "",
            1,
            "",
            "",
            "",
            2)
        if(endMeasusre_exclusive!=null){
            endMeasusre_exclusive.callback = object: OnChangeCallback<Boolean> {
            override fun onChange(b: Boolean?) {
                if (b!!) {
                    Toast.makeText(context,"OK",Toast.LENGTH_LONG).show()
                }
            }

        }
        }
    }

    /**
     * All four ids open ReportImgActivity with the same four images: left front, left lateral,
     * right front, right lateral. Any image that HlUtils.isNoEmpty rejects is passed as an empty
     * string.
     */
    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.iv_foot_left ->{
                ReportImgActivity.start(context, if(HlUtils.isNoEmpty(_reportBean?.front_image_left)) _reportBean?.front_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_left)) _reportBean?.lateral_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.front_image_right)) _reportBean?.front_image_right!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_right)) _reportBean?.lateral_image_right!! else ""
                    )
            }
            R.id.iv_foot_right ->{
                ReportImgActivity.start(context, if(HlUtils.isNoEmpty(_reportBean?.front_image_left)) _reportBean?.front_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_left)) _reportBean?.lateral_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.front_image_right)) _reportBean?.front_image_right!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_right)) _reportBean?.lateral_image_right!! else ""
                    )
            }
            R.id.tv_view_source_left ->{
                ReportImgActivity.start(context, if(HlUtils.isNoEmpty(_reportBean?.front_image_left)) _reportBean?.front_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_left)) _reportBean?.lateral_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.front_image_right)) _reportBean?.front_image_right!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_right)) _reportBean?.lateral_image_right!! else ""
                    )
            }
            R.id.tv_view_source_right ->{
                ReportImgActivity.start(context, if(HlUtils.isNoEmpty(_reportBean?.front_image_left)) _reportBean?.front_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_left)) _reportBean?.lateral_image_left!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.front_image_right)) _reportBean?.front_image_right!! else "",
                    if(HlUtils.isNoEmpty(_reportBean?.lateral_image_right)) _reportBean?.lateral_image_right!! else ""
                )
            }
        }
    }

    /**
     * Supplies the layout that holds every view id looked up by findViewById in this activity.
     */
    override fun initLayout(): Int {
        return R.layout.activity_m3_exclusive_report
    }
}
