/*
 * Lists the user's reports page by page, with pull-to-refresh, load-more and a dropdown that
 * filters by type. PAGE_INDEX and index are shared state. Refresh resets the page to 1 and
 * load-more raises it by one. A dropdown pick resets the page to 1 and stores the picked position
 * in index. loadRequest then passes both values to getReportList. Each response stops the
 * spinners, switches load-more on or off and hands the page to updateListData. Tapping a report
 * opens a screen chosen by its type.
 */
package com.lorvarex.mfoot.Ui.Mine.Report

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.ReportBeanListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class ReportActivity : BaseActivity(), OnRefreshLoadMoreListener {
    var PAGE_INDEX = 1
    var adapter: ReportAdapter? = null
    var reportviewModle: ReportViewModle? = null

    var mPopWindow: PopupWindow? = null
    var selectadapter: ReportSelectAdapter? = null
    var titledatas: MutableList<String>? = ArrayList()
    /**
     * Position of the chosen dropdown title, sent to getReportList as its first argument. It stays
     * 0 until the user picks another title.
     */
    var index = 0

    override fun initView() {
        setTootbarLeft(R.string.other_myreport)
        hideTitleView()
        findViewById<TextView>(R.id.tv_alltype).setOnClickListener(this)
        reportviewModle = getViewModel(ReportViewModle::class.java)
        reportviewModle?.context = context
        val smart_layout=findViewById<SmartRefreshLayout>(R.id.refresh)
        smart_layout.setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
        loadRequest()
        adapter = ReportAdapter()
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as ReportBeanListBean
            // The report id is stored on the application object before navigating. None of the
            // screens started below receives it as an extra.
            MyApplication.getApplication().measure_id=bean.id!!
            when(bean.type){
                "0","1"->{
                    ReportDetailActivity.start(context,true, false)
                }
                Constant.MEASURE_TYPE_SIMPLE.toString()->{
                    startAct(SimpleReportActivity::class.java)
                }
                Constant.MEASURE_TYPE_EXCLUSIVE.toString()->{
                    startAct(ExclusiveReportActivity::class.java)
                }
                else -> throw UnsupportedOperationException()
            }
        }
        findViewById<MyRecycleView>(R.id.rv).adapter = adapter

        // Position 0 holds the all-types title, 1 the exclusive one and 2 the free one. The
        // position the user picks becomes index.
        titledatas!!.add(context.resources.getString(R.string.myreport_alltype))
        titledatas!!.add(context.resources.getString(R.string.measure_exclusive))
        titledatas!!.add(context.resources.getString(R.string.measure_free))

        // initPop hands titledatas to the select adapter, so the titles must be added first.
        initPop()
    }

    private fun loadRequest() {
        // Returns without loading while the view model is unset.
        val callback = reportviewModle?.getReportList(index, PAGE_INDEX) ?: return
        callback.setCallback { bean ->
            findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            // A null result undoes a failed load-more. If onLoadMore raised PAGE_INDEX to 3, it
            // falls back to 2, so the next load-more asks for page 3 again. Page 1 is never
            // lowered.
            if (bean == null && PAGE_INDEX > 1) PAGE_INDEX--
            if (bean != null) {
                // Load-more stays on only while pages remain. Page 2 of total_page 3 keeps it on;
                // page 3 of 3 turns it off.
                if(PAGE_INDEX<bean.total_page){
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                }else{
                    findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                }
                findViewById<TextView>(R.id.tv_total).text = String.format(
                    context.getString(R.string.myreport_total),
                    bean.total
                )

                if (reportviewModle != null)
                    reportviewModle!!.updateListData(adapter!!, bean,PAGE_INDEX)
            }
        }
    }

    private fun initPop() {
        val popView = LayoutInflater.from(this).inflate(R.layout.pop_layout, null)
        // The popup spans the full width, is as tall as its content and is created focusable.
        mPopWindow = PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        mPopWindow!!.contentView = popView
        val rv = popView.findViewById<RecyclerView>(R.id.rv_pop)

        // Tapping the view with id R.id.view inside the popup layout dismisses it.
        popView.findViewById<View>(R.id.view).setOnClickListener {
            mPopWindow!!.dismiss()
        }
        // The select adapter is built once. A later call only refreshes its titles.
        if(selectadapter==null){
            selectadapter = ReportSelectAdapter(context, titledatas!!)
            selectadapter!!.setListener(object : OnItemClickListener {
                override fun itemClick(position: Int) {
                    // Stores the picked row in clickPostion before the titles are redrawn.
                    selectadapter!!.clickPostion = position
                    selectadapter!!.refreshDatas(titledatas!!)
                    findViewById<TextView>(R.id.tv_alltype).setTextColor(context.resources.getColor(R.color.tv_theme_color))
                    findViewById<TextView>(R.id.tv_alltype).text=titledatas!![position]

                    // A new filter starts again from page 1, with the picked position as the type
                    // index.
                    PAGE_INDEX=1
                    index=position
                    loadRequest()
                }
            })

            rv.adapter = selectadapter
        }else{
            selectadapter!!.refreshDatas(titledatas!!)
        }
    }

    private fun updatePop(){
        mPopWindow!!.showAsDropDown(findViewById<TextView>(R.id.tv_alltype))
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.tv_alltype -> {
                updatePop()
            }
        }
    }

    /**
     * The page is raised before loading. loadRequest lowers it again if the load returns null.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        PAGE_INDEX++
        loadRequest()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadRequest()
    }

    override fun initLayout(): Int {
        return R.layout.activity_myreport
    }

}
