/*
 * Shows the user's own comments as a paged list with pull-to-refresh and load-more. Each refresh
 * or load-more changes PAGE_INDEX and calls loadPost, which asks CommentViewModle for that page
 * and reacts once the result arrives through its callback. The callback ends both spinners, rolls
 * the page back on failure, toggles load-more against total_page and hands the page to the
 * ViewModel along with the adapter.
 */
package com.lorvarex.mfoot.Ui.Mine.Comment

import android.view.View

import com.callback.OnChangeCallback
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.CommentListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CommentListActivity : BaseActivity() ,OnRefreshLoadMoreListener {

    var datas: MutableList<CommentListBean> = arrayListOf()
    var PAGE_INDEX: Int = 1
    var commentViewModle: CommentViewModle?=null

    override fun initLayout(): Int {
        return R.layout.activity_commentlist
    }

    override fun initView() {
        setTootbarLeft(R.string.my_comment)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)

        commentViewModle= getViewModel(CommentViewModle::class.java)
        // The ViewModel builds its network observers with this context, so it must be set before
        // the first request.
        commentViewModle?.context=context

    }


    private fun loadPost() {
        commentViewModle?.getCommentList(PAGE_INDEX)?.setCallback(object : OnChangeCallback<CommentListBean> {
            override fun onChange(bean: CommentListBean?) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                // A failed load-more undoes the increment from onLoadMore so the next swipe
                // retries the same page, e.g. 2 became 3, fails, back to 2.
                if (bean == null && PAGE_INDEX > 1) {
                    PAGE_INDEX--
                }
                bean?.let {
                    if (PAGE_INDEX < bean.total_page) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    }
                    commentViewModle?.updateListData(adapter!!,bean, PAGE_INDEX)
                }
            }
        })
    }
    var adapter: CommentAdatper? = null
    override fun initData() {
        adapter = CommentAdatper()
        findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter);
        loadPost()
    }



    override fun onLoadMore(refreshLayout: RefreshLayout) {
        PAGE_INDEX++
        loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadPost()
    }
    override fun onViewClick(v: View) {
    }

}
