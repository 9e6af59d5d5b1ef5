/*
 * Shows a paged list of messages with pull-to-refresh and load-more. initView gets the view model
 * and makes this activity the refresh layout's listener. initData builds the adapter, attaches it
 * to rv and loads the first page. onRefresh resets PAGE_INDEX to 1 and onLoadMore raises it; both
 * then call loadPost, whose callback stops the spinners and hands the page to the view model.
 * Tapping an item with a non-empty jump_url stores that value as the application's measure_id and
 * opens a report screen chosen by the item's cate.
 */
package com.lorvarex.mfoot.Ui.Main.Message

import android.view.View

import com.callback.OnChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.MessageBean
import com.lorvarex.mfoot.Base.Bean.MessageListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseActivity(), OnRefreshLoadMoreListener {
    override fun initLayout(): Int {
        return R.layout.activity_message;
    }

    var msgviewModle: MessageViewModle? = null

    var adapter: MessageAdapter? = null;


    override fun initView() {
        setTootbarLeft(R.string.message)
        msgviewModle = getViewModel(MessageViewModle::class.java)
        // getMsglist passes this context to its network observer, so it has to be set before the
        // first loadPost.
        msgviewModle?.context = context
        refresh.setOnRefreshLoadMoreListener(this)
    }

    var datas = ArrayList<MessageBean>()

    // One-based page number sent with each request.
    var PAGE_INDEX: Int = 1

    private fun loadPost() {
        msgviewModle?.getMsglist(PAGE_INDEX)?.setCallback(object : OnChangeCallback<MessageListBean?> {
            override fun onChange(bean: MessageListBean?) {
                // Both spinners are finished on every answer, even a null one, whichever gesture
                // started the load.
                refresh?.finishLoadMore()
                refresh?.finishRefresh()
                if (bean != null) {
                    // Load-more stays on while pages remain: with total_page 3, page 2 enables it
                    // and page 3 disables it.
                    if (PAGE_INDEX < bean?.total_page!!) {
                        refresh?.setEnableLoadMore(true)
                    } else {
                        refresh?.setEnableLoadMore(false)
                    }
                    msgviewModle?.updateListData(adapter!!, bean, PAGE_INDEX)

                }

            }

        })
    }


    override fun initData() {

        adapter = MessageAdapter()
        adapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, i: Int) {
                val item = adapter?.getItem(i) as MessageBean
                val jump_url = item?.jump_url;
                // Items with an empty jump_url do nothing when tapped.
                if (HlUtils.isNoEmpty(jump_url)) {
                    MyApplication.getApplication().measure_id = jump_url;
                    if (item.cate == Constant.MEASURE_TYPE_SIMPLE) {
                        //极简版
                        startAct(SimpleReportActivity::class.java)
                    } else if (item.cate == Constant.MEASURE_TYPE_EXCLUSIVE) {
                        //豪华版
                        startAct(ExclusiveReportActivity::class.java)
                    } else {
                        // Any cate other than the simple and exclusive types opens the detail
                        // report.
                        ReportDetailActivity.start(
                            this@MessageActivity,
                            true,
                            false
                        )
                    }


                }
            }

        })
        rv.adapter = adapter
        loadPost()


    }

    override fun onViewClick(v: View) {
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number is raised before loading, so the first load-more after page 1 requests
        // page 2.
        PAGE_INDEX += 1
        loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadPost()
    }


}
