/*
 * Shows a paged list of withdrawal records for a chosen date range, with two summary cards and a
 * total above it. initView sizes the cards, wires the clicks and the refresh layout, gets the
 * WithdrawViewModle and calls initTime, which fills both date fields and makes the first request.
 * Every request goes through loadRequest, which reads the two date TextViews and PAGE_INDEX, so
 * those are the shared state. Refreshing and picking a date reset PAGE_INDEX to 1, loading more
 * raises it, and a null result on a later page lowers it again.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDrawDetail

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.Util.DpUitl
import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.WithdrawListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.TimeDialog
import com.lorvarex.mfoot.Ui.Mine.WithDraw.WithdrawViewModle
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.text.SimpleDateFormat

//提币记录
class WithDrawDetailActivity():BaseActivity(),OnRefreshLoadMoreListener{

    override fun initLayout(): Int {
        return R.layout.activity_withdrawdetail
    }
    override fun initView() {
        setTootbarLeft(R.string.withdraw_detail)
        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this)
        //计算卡片宽度
        var resources = context.getResources();
        var displayMetrics = resources.getDisplayMetrics();
        width = displayMetrics.widthPixels
        // Each card takes half of the screen width minus DpUitl.dip2px(context, 40f), with a
        // height-to-width ratio of 18:33. If the width is 1080 and dip2px returns 120, the width
        // is (1080 - 120) / 2 = 480 and the height is 480 / 33 * 18 ≈ 261.8, which truncates to
        // 261.
        findViewById<LinearLayout>(R.id.ll_left).getLayoutParams().width = ((width - DpUitl.dip2px(context, 40f)) / 2f).toInt()
        findViewById<LinearLayout>(R.id.ll_left).layoutParams.height = (((width - DpUitl.dip2px(context, 40f)) / 2f) / 33f * 18f).toInt()
        findViewById<LinearLayout>(R.id.ll_right).getLayoutParams().width = ((width - DpUitl.dip2px(context, 40f)) / 2f).toInt()
        findViewById<LinearLayout>(R.id.ll_right).getLayoutParams().height = (((width - DpUitl.dip2px(context, 40f)) / 2f) / 33f * 18f).toInt()

        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_timestart).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_timeend).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)

        // viewModle must be set before initTime, because initTime calls loadRequest. While
        // viewModle is null, the safe call there skips the request.
        viewModle = getViewModel(WithdrawViewModle::class.java)
        viewModle?.context = context
        initTime()
    }

    var width:Int=0
    var datas: List<String> = ArrayList<String>()
    var adapter: WithdrawDetailAdapter?=null
    override fun initData() {
        adapter = WithdrawDetailAdapter()
        // The response callback in loadRequest dereferences adapter with !!, so this adapter must
        // exist before the first response arrives.
        findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter!!);
    }

    private fun initTime() {
        val date = System.currentTimeMillis()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // The 30L makes the product a Long. 30 days is 2,592,000,000 ms, which is more than Int
        // can hold.
        val past = sdf.format(date - 30L * 24 * 60 * 60 * 1000)
        findViewById<TextView>(R.id.tv_timestart).setText(
            past
        )

        val future = sdf.format(date)
        findViewById<TextView>(R.id.tv_timeend).setText(future)
        // This is the first load. It requests page 1 for the last 30 days up to today.
        loadRequest()
    }

    private fun loadRequest(){
        val fromdate =
            findViewById<TextView>(R.id.tv_timestart).getText().toString()
        val todate =
            findViewById<TextView>(R.id.tv_timeend).getText().toString()
        // The range is sent as the yyyy-MM-dd text the fields show. The callback is attached to
        // whatever getwithDrawlist returns.
        viewModle?.getwithDrawlist(fromdate, todate, PAGE_INDEX)?.callback =
            object : OnChangeCallback<WithdrawListBean> {
                override fun onChange(bean: WithdrawListBean?) {
                    // Both finish calls run because the callback cannot tell whether a refresh or
                    // a load-more started the request. Finishing the one that is not running is
                    // harmless.
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    // This rolls back the increment made by onLoadMore so the failed page is asked
                    // for again. For example, if page 3 returns null, PAGE_INDEX drops to 2 and
                    // the next load-more requests 3 again. Page 1 is never lowered.
                    if (bean == null && PAGE_INDEX > 1) PAGE_INDEX--

                if (bean != null) {
                    // An empty withdraw or total_amount shows as "0".
                    findViewById<TextView>(R.id.tv_todaymoney).setText(
                        if (HlUtils.isNoEmpty(bean.withdraw)) bean.withdraw else "0"
                    )
                    findViewById<TextView>(R.id.tv_withdrawmoney).setText(
                        if (HlUtils.isNoEmpty(bean.total_amount)) bean.total_amount else "0"
                    )
                    // total_num is put into the total_common format string.
                    findViewById<TextView>(R.id.tv_total).setText(
                        String.format(
                            context.getString(
                                R.string.total_common
                            ), bean.total_num
                        )
                    )
                    // How the list is filled is left to updateListData, which gets the adapter,
                    // the response and the current page number.
                    viewModle?.updateListData(adapter!!,bean,PAGE_INDEX)
                }
                }
            }
    }
    var viewModle: WithdrawViewModle ?=null
    /**
     * This is a 1-based page number. It is changed only by onRefresh, onLoadMore, the date
     * listeners and the null rollback in loadRequest.
     */
    var PAGE_INDEX = 1
    override fun onViewClick(v: View) {
        when (v.getId()) {
            R.id.iv_backtitle -> finish()
            // The tapped start field is highlighted and the end field is set back to plain before
            // the picker opens, so only one field looks selected.
            R.id.tv_timestart -> {
                findViewById<TextView>(R.id.tv_timestart).setTextColor(
                    context.getResources().getColor(
                        R.color.tv_theme_color
                    )
                )
                var drawable: Drawable =
                    getResources().getDrawable(R.mipmap.ico_time_xiaselect)
                // setCompoundDrawables draws nothing unless the drawable already has bounds, so
                // they are set to its minimum size.
                drawable.setBounds(
                    0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()
                )
                findViewById<TextView>(R.id.tv_timestart).setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )

                findViewById<TextView>(R.id.tv_timeend).setTextColor(
                    context.getResources().getColor(
                        R.color.tv_black
                    )
                )
                var drawable_end: Drawable =
                    getResources().getDrawable(R.mipmap.ico_time_xiaunselect)
                drawable_end.setBounds(
                    0,
                    0,
                    drawable_end.getMinimumWidth(),
                    drawable_end.getMinimumHeight()
                )
                findViewById<TextView>(R.id.tv_timeend).setCompoundDrawables(
                    null,
                    null,
                    drawable_end,
                    null
                )
                showTimeDialog("start")
            }
            // This mirrors the start branch: the end field is highlighted, the start field is
            // reset, and the picker opens in "end" mode.
            R.id.tv_timeend -> {
                findViewById<TextView>(R.id.tv_timeend).setTextColor(
                    context.getResources().getColor(
                        R.color.tv_theme_color
                    )
                )
                var drawable: Drawable =
                    getResources().getDrawable(R.mipmap.ico_time_xiaselect)
                drawable.setBounds(
                    0,
                    0,
                    drawable.getMinimumWidth(),
                    drawable.getMinimumHeight()
                )
                findViewById<TextView>(R.id.tv_timeend).setCompoundDrawables(
                    null,
                    null,
                    drawable,
                    null
                )
                findViewById<TextView>(R.id.tv_timestart).setTextColor(
                    context.getResources().getColor(
                        R.color.tv_black
                    )
                )
                var drawable_start: Drawable =
                    getResources().getDrawable(R.mipmap.ico_time_xiaunselect)
                drawable_start.setBounds(
                    0,
                    0,
                    drawable_start.getMinimumWidth(),
                    drawable_start.getMinimumHeight()
                )
                findViewById<TextView>(R.id.tv_timestart).setCompoundDrawables(
                    null,
                    null,
                    drawable_start,
                    null
                )
                showTimeDialog("end")
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request. If the response is null, loadRequest lowers it
        // again.
        PAGE_INDEX++
        loadRequest()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // A refresh always starts over at page 1 with the current date range.
        PAGE_INDEX=1
        loadRequest()
    }
    /**
     * The picker needs the field dates in two other patterns: yyyy.MM.dd for the initial and range
     * dates, and yyyy.MM for the title.
     */
    private fun showTimeDialog(type: String) {
        val mTimeDialog = TimeDialog(context)

        var sdf = SimpleDateFormat("yyyy-MM-dd")
        val sdf2 = SimpleDateFormat("yyyy.MM.dd")
        val sdf3 = SimpleDateFormat("yyyy.MM")

        // parse expects the yyyy-MM-dd text that initTime writes. Any other text makes
        // SimpleDateFormat.parse throw a ParseException.
        val date_start = sdf.parse(
            findViewById<TextView>(R.id.tv_timestart).getText().toString()
        )
        var datetime_start: String = sdf2.format(date_start)

        val date_end = sdf.parse(
            findViewById<TextView>(R.id.tv_timeend).getText().toString()
        )
        var datetime_end: String = sdf2.format(date_end)
        // Only initdate and titledate depend on which field was tapped. The start and end dates
        // are always passed as the range.
        if (type.equals("start")) {
            mTimeDialog.initdate = datetime_start
            mTimeDialog.titledate = (
                sdf3.format(
                    sdf.parse(
                        findViewById<TextView>(R.id.tv_timestart).getText()
                            .toString()
                    )
                )
            )
        } else {
            mTimeDialog.initdate = datetime_end
            mTimeDialog.titledate = (
                sdf3.format(
                    sdf.parse(
                        findViewById<TextView>(R.id.tv_timeend).getText()
                            .toString()
                    )
                )
            )
        }
        mTimeDialog.sDateTime = datetime_start
        mTimeDialog.eDateTime = datetime_end
        mTimeDialog.type = type
        mTimeDialog.setListener(object : TimeDialog.EnsureListener {
            override fun startTime(starttime: String) {
                findViewById<TextView>(R.id.tv_timestart).setText(starttime)
                // A new range always restarts at page 1.
                PAGE_INDEX = 1
                loadRequest()
            }

            override fun endTime(endtime: String) {
                findViewById<TextView>(R.id.tv_timeend).setText(endtime)
                PAGE_INDEX = 1
                loadRequest()
            }
        })
        mTimeDialog.show()
    }
}
