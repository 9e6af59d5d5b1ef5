/*
 * Shows the fit page of a foot report whose ReportBean arrives as JSON under Constant.FLAG_1.
 * initView must run before initData: it parses that bean and sets the title text from it. initData
 * then builds a FitSizeAdapter over the bean's size_brand list and attaches it to the list view.
 * Only when size_brand is present does it also fill the three standard-size fields from
 * size_normal.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootFit

import android.view.View
import android.widget.TextView

import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.FootFitBean
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBrandDataBean
import com.lorvarex.mfoot.Base.Bean.ReportFootSizeBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Main.FitSizeAdapter
import com.lorvarex.mfoot.Ui.Main.Report.FootReportFitSizeDialog
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.sdk.Utils

/**
 * 报告->适穿性
 */
class FootFitActivity2 : BaseActivity() {
    var reportBean: ReportBean? = null
    var viewModle: FootFitViewModle? = null
    var datas: MutableList<FootFitBean> = ArrayList()
    var adapter: FitSizeAdapter? = null
    override fun initView() {
        setTootbarLeft(R.string.measure_report_fit)
        viewModle = getViewModel(FootFitViewModle::class.java)
        viewModle?.context = context
        val stringExtra = intent.getStringExtra(Constant.FLAG_1)
        // Gson yields null for a null extra, and then reportBean stays null, so initData attaches
        // no adapter and fills no sizes.
        reportBean = Utils.getGson().fromJson(stringExtra, ReportBean::class.java)
        // The title is computed from the whole report by FootReportFitSizeDialog.getTitle, so it
        // depends on reportBean being parsed on the line above.
        findViewById<TextView>(R.id.tv_content).text =
            FootReportFitSizeDialog.getTitle(context, reportBean)
    }

    override fun initData() {
        adapter = FitSizeAdapter()
        adapter?.run {
            setOnItemChildClickListener { adapter, view, i ->
                adapter.getItem(i)?.let {
                    val bean = it as ReportBrandCommentBrandDataBean
                    WebActivity.start(context, bean.name!!, bean.link!!)
                }
            }
        }
        // Without a size_brand list the adapter is never attached and setCNcode is never called,
        // so the screen keeps its layout defaults.
        val reportFootSize = reportBean?.size_brand
        reportFootSize?.let {
            adapter?.updateData(it as MutableList<ReportFootSizeBean>)
            val rv = findViewById<MyRecycleView>(R.id.rv)
            rv.adapter = adapter
            setCNcode()
        }

    }

    /**
     * Reads only the first entry of size_normal and the first of its sizeItems. For example, with
     * sizeItems [{cnSize 40, usSize 7, ukSize 6.5}, {cnSize 41, …}], the three fields show 40, 7
     * and 6.5, and every later item is ignored.
     */
    fun setCNcode() {
        // This emptiness check and the one on sizeItems guard the two get(0) calls, so an empty
        // list leaves the fields untouched instead of throwing.
        if (HlUtils.isNoEmpty(reportBean?.size_normal)) {
            reportBean?.run {
                val sizeItems = size_normal?.get(0)?.sizeItems
                if (HlUtils.isNoEmpty(sizeItems)) {
                    findViewById<TextView>(R.id.tv_cn_standard).text = sizeItems?.get(0)?.cnSize
                    findViewById<TextView>(R.id.tv_us_standard).text = sizeItems?.get(0)?.usSize
                    findViewById<TextView>(R.id.tv_ua_standard).text = sizeItems?.get(0)?.ukSize
                }
            }


        }
    }

    override fun onViewClick(v: View) {
        TODO("Not yet implemented")
    }

    /**
     * BaseActivity inflates this layout, which must contain tv_content, rv, tv_cn_standard,
     * tv_us_standard and tv_ua_standard for the lookups above.
     */
    override fun initLayout(): Int {
        return R.layout.activity_footfit2
    }
}
