/*
 * Shows a paged list of reward records for a chosen start and end date, along with today's amount,
 * the withdrawable amount and a total, and opens a withdrawal screen. initView sizes the two
 * header cards, wires the click and refresh listeners, creates the view model and sets the range
 * to the last 30 days, which triggers the first request; initData attaches the adapter. Each
 * request reads both dates from the text views and PAGE_INDEX. The answer updates the header texts
 * and passes the page to the view model's updateListData, which uses adapter!!, so initData must
 * have run before a response arrives.
 */
package com.lorvarex.mfoot.Ui.Mine.Reward

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.callback.OnChangeCallback
import com.frame.Util.DpUitl
import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.RewardBean
import com.lorvarex.mfoot.Base.Bean.RewardListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.TimeDialog
import com.lorvarex.mfoot.Ui.Mine.WithDraw.WithdrawActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.text.SimpleDateFormat

class RewardActivity: BaseActivity(), OnRefreshLoadMoreListener {


    var viewModle: RewardViewModle? = null
    var adapter: RewardAdapter? = null
    var datas: MutableList<RewardBean> = ArrayList()
    /**
     * One-based page number sent with each request: onRefresh and a newly picked date reset it to
     * 1, onLoadMore increments it, and a failed load past page 1 rolls it back.
     */
    var PAGE_INDEX:Int=1
    var width:Int=0
    override fun initLayout(): Int = R.layout.activity_reward

    override fun initView() {
        setTootbarLeft(R.string.my_reward)
        width=context.resources.displayMetrics.widthPixels
        // Each card takes half of the screen width minus 40dp, at a 33:18 aspect ratio. For
        // example, a 1080px screen at density 3 gives (1080-120)/2 = 480px wide and 480/33*18 =
        // 261.8, truncated to 261px high.
        findViewById<LinearLayout>(R.id.ll_left).layoutParams.width=((width-DpUitl.dip2px(context,40f))/2f).toInt()
        findViewById<LinearLayout>(R.id.ll_left).layoutParams.height=(((width-DpUitl.dip2px(context,40f))/2f)/33f*18f).toInt()
        findViewById<LinearLayout>(R.id.ll_right).layoutParams.width=((width-DpUitl.dip2px(context,40f))/2f).toInt()
        findViewById<LinearLayout>(R.id.ll_right).layoutParams.height=(((width-DpUitl.dip2px(context,40f))/2f)/33f*18f).toInt()


        findViewById<TextView>(R.id.tv_withdraw).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_timestart).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_timeend).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        viewModle=getViewModel<RewardViewModle>(RewardViewModle::class.java)
        viewModle?.context=context

        initTime()
    }
    /**
     * The end date is today and the start date is 30 days earlier (2,592,000,000 ms, computed as
     * Long). Both use the yyyy-MM-dd pattern that showTimeDialog parses back, so any text written
     * into these views must keep that pattern or parse throws.
     */
    private fun initTime(){
            val currentTime = System.currentTimeMillis()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_timestart).text=simpleDateFormat.format(currentTime-1000L*60*60*24*30)
            findViewById<TextView>(R.id.tv_timeend).text=simpleDateFormat.format(currentTime)
            loadRequest()

    }
    /**
     * Creates the adapter that updateListData later fills.
     */
    override fun initData() {
        adapter= RewardAdapter()
        findViewById<MyRecycleView>(R.id.rv).adapter=adapter!!
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_withdraw->{
                    // Passes the withdrawable amount exactly as displayed, so it can be "0" when
                    // the server sent none. The result comes back to onActivityResult.
                    startActForResult(WithdrawActivity::class.java,Bundle().apply {
                        putString(Constant.FLAG_1,findViewById<TextView>(R.id.tv_withdrawmoney).text.toString())
                    }, Constant.FLAG_RESQUEST1)
            }
            R.id.tv_timestart->{
                // Highlights the start field and resets the end field to the unselected look
                // before the dialog opens in "start" mode.
                findViewById<TextView>(R.id.tv_timestart).setTextColor(context.resources.getColor(R.color.tv_theme_color))

                var drawable = resources.getDrawable(R.mipmap.ico_time_xiaselect)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置显示大小，否者显示不出来
                findViewById<TextView>(R.id.tv_timestart).setCompoundDrawables(null, null, drawable, null);

                findViewById<TextView>(R.id.tv_timeend).setTextColor(context.resources.getColor(R.color.tv_black))
                 var drawable1 = resources.getDrawable(R.mipmap.ico_time_xiaunselect)
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight()); //设置显示大小，否者显示不出来
                findViewById<TextView>(R.id.tv_timeend).setCompoundDrawables(null, null, drawable1, null);

                showTimeDialog("start")
            }
            R.id.tv_timeend->{
                // Mirror of the start branch: the end field is highlighted, the start field is
                // reset, and the dialog opens in "end" mode.
                findViewById<TextView>(R.id.tv_timeend).setTextColor(context.resources.getColor(R.color.tv_theme_color))
                var drawable = resources.getDrawable(R.mipmap.ico_time_xiaselect)
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); //设置显示大小，否者显示不出来
                findViewById<TextView>(R.id.tv_timeend).setCompoundDrawables(null, null, drawable, null);

                findViewById<TextView>(R.id.tv_timestart).setTextColor(context.resources.getColor(R.color.tv_black))
                var drawable1 = resources.getDrawable(R.mipmap.ico_time_xiaunselect)
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight()); //设置显示大小，否者显示不出来
                findViewById<TextView>(R.id.tv_timestart).setCompoundDrawables(null, null, drawable1, null);
                showTimeDialog("end")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful withdrawal closes this screen rather than reloading it.
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
                  finish()
        }
    }
    /**
     * 请求网络
     */
    private fun loadRequest(){
        val startdate = findViewById<TextView>(R.id.tv_timestart).text.toString()
        val endate = findViewById<TextView>(R.id.tv_timeend).text.toString()
        // getReward hands back the view model's single rewardBean holder. The callback receives
        // the parsed response, or null when the request failed.
        viewModle?.getReward(startdate,endate,PAGE_INDEX)?.setCallback(object : OnChangeCallback<RewardListBean> {
            override fun onChange(bean: RewardListBean?) {
                // Both are called because the same handler serves a pull-to-refresh and a
                // load-more.
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                // Null means the request failed. Undoing onLoadMore's increment makes the next
                // load-more ask for the same page again. Headers and list stay as they were.
                if (bean == null && PAGE_INDEX > 1) PAGE_INDEX--
                if (bean != null) {
                    // An empty amount is shown as "0".
                    findViewById<TextView>(R.id.tv_todaymoney).text=if (HlUtils.isNoEmpty(bean.totay_amount))bean.totay_amount else "0"
                    findViewById<TextView>(R.id.tv_withdrawmoney).text=if (HlUtils.isNoEmpty(bean.withdraw))bean.withdraw else "0"
                    findViewById<TextView>(R.id.tv_total).text=String.format(context.getString(R.string.reward_total), bean.total)
                   viewModle?.updateListData(adapter!!, bean, PAGE_INDEX)
                }
            }
        })
    }
    /**
     * Asks for the next page with the current date range.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        PAGE_INDEX++
        loadRequest()
    }

    /**
     * Goes back to the first page with the current date range.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX=1
        loadRequest()
    }
    /**
     * 时间选择框
     */
    @SuppressLint("SimpleDateFormat")
    private fun showTimeDialog(type:String){
        // Converts both displayed yyyy-MM-dd dates to yyyy.MM.dd for the dialog. initdate is the
        // date being edited, titledate is that date's yyyy.MM month, and sDateTime and eDateTime
        // always carry both bounds whichever field was tapped.
        var timeDialog = TimeDialog(context)
        val s = SimpleDateFormat("yyyy-MM-dd")
        val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
        val simpleDateFormat1 = SimpleDateFormat("yyyy.MM")
        val date  = simpleDateFormat.format(s.parse(findViewById<TextView>(R.id.tv_timestart).text.toString()))
        val endDay = simpleDateFormat.format(s.parse(findViewById<TextView>(R.id.tv_timeend).text.toString()))
        if (type == "start") {
            timeDialog?.initdate = date
            timeDialog.titledate = simpleDateFormat1.format(s.parse(findViewById<TextView>(R.id.tv_timestart).text.toString()))
        }else{
            timeDialog?.initdate = endDay
            timeDialog.titledate = simpleDateFormat1.format(s.parse(findViewById<TextView>(R.id.tv_timeend).text.toString()))
        }
        timeDialog?.sDateTime = date
        timeDialog?.eDateTime = endDay
        timeDialog?.type = type
        // Whichever bound the dialog returns is written straight into its field, and the list
        // reloads from page 1.
        timeDialog?.setListener(object : TimeDialog.EnsureListener {
            override fun startTime(starttime:String) {
                findViewById<TextView>(R.id.tv_timestart).text=starttime
                PAGE_INDEX=1
                loadRequest()
            }
            override fun endTime(endtime:String) {
                findViewById<TextView>(R.id.tv_timeend).text=endtime
                PAGE_INDEX=1
                loadRequest()
            }
        })

        timeDialog?.show()
    }
}
