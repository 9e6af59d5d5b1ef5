/*
 * Lists records with an avatar, nickname and id that are returned for one measurement. The screen
 * is opened through start, which passes a code under FLAG_1 and a measurement id under FLAG_2.
 * initData reads both extras, builds a FootSameAdapter that labels every row with the code and
 * calls loadRequest. loadRequest asks FootSameViewModle for the list and, in its callback, stops
 * the refresh indicators, writes the total into the header and hands the data to updateListData.
 * Pull-to-refresh reloads, and loading more is disabled.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootSame

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.FootFateBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 报告->查看同款
 */
class FootSameActivity : BaseActivity(), OnRefreshListener {
    var adapter: FootSameAdapter? = null
    /**
     * Passed to updateListData as the page number; this class only ever sets it to 1.
     */
    var PAGE_INDEX = 1
    var measureId = ""
    var viewModle: FootSameViewModle? = null
    override fun initView() {

        setTootbarRight(R.string.main_same, R.string.order_btn_checkreport)
        viewModle = getViewModel(FootSameViewModle::class.java)
        viewModle?.context = context
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
    }

    override fun onRightClick() {
        super.onRightClick()
        // The right toolbar button just closes this screen.
        finish()
    }


    override fun initData() {
        // toString() turns a missing FLAG_1 extra into the text "null", which then also becomes
        // every row's label.
        findViewById<TextView>(R.id.tv_content).text = intent?.getStringExtra(Constant.FLAG_1).toString()
        // FLAG_2 is required here, because a missing extra throws before the adapter is built.
        measureId = intent.getStringExtra(Constant.FLAG_2)!!
        val code = findViewById<TextView>(R.id.tv_content).text.toString()
        adapter = FootSameAdapter(code)
        adapter?.run {
            setOnItemChildClickListener { adapter, view, i ->
                val mDa = adapter.getItem(i) as FootFateBean
                // Rows without an id do nothing. Otherwise the id is stored in MyApplication's
                // measure_id before ReportDetailActivity is started, so that value is in place
                // when the next screen opens.
                if (HlUtils.isNoEmpty(mDa.id)) {
                    MyApplication.getApplication().measure_id = mDa.id
                    ReportDetailActivity.start(this@FootSameActivity, false, false)
                }
            }
        }

        findViewById<MyRecycleView>(R.id.rv).adapter = adapter!!
        loadRequest()
    }


    override fun onViewClick(v: View) {

    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadRequest()
    }

    private fun loadRequest() {
        // Sets the callback on the CallbackData that getFootsame returns; the result arrives
        // later, in that callback.
        viewModle?.getFootsame(measureId)?.run {
            setCallback { t ->
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                // Both finish calls run on every response, so whichever indicator is showing is
                // stopped.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                t?.run {
                    findViewById<TextView>(R.id.tv_titlenum).text =
                        context.getString(R.string.foot_same_content).format(t.total)
                }

                // A null result, which the view model posts on failure, still stops the refresh
                // above but leaves the header count and the list unchanged.
                if (t != null) viewModle?.run {
                    this.updateListData(adapter!!, t, PAGE_INDEX)
                }
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_footsame
    }

    companion object {
        /**
         * 跳转
         */
        fun start(context: Context, code: String?, measureId: String?) {
            // initData reads these two extras back: code from FLAG_1 and measureId from FLAG_2.
            val intent = Intent(context, FootSameActivity::class.java)
            intent.putExtra(Constant.FLAG_1, code)
            intent.putExtra(Constant.FLAG_2, measureId)
            context.startActivity(intent)
        }
    }
}
