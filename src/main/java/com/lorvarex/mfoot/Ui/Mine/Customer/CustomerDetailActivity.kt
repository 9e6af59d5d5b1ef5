/*
 * Lists customer-service records page by page with pull-to-refresh and load-more, plus a contact
 * label that opens CustomerActivity. initData creates the ViewModel and adapter before the first
 * loadPost; every later fetch comes from onRefresh, which resets to page 1, or onLoadMore, which
 * advances it. The callback ends both refresh spinners, keeps PAGE_INDEX consistent on failure and
 * enables load-more only while pages remain.
 */
package com.lorvarex.mfoot.Ui.Mine.Customer

import android.view.View
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.CustomDetailBean
import com.lorvarex.mfoot.Base.Bean.CustomDetailListBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class CustomerDetailActivity : BaseActivity(),OnRefreshLoadMoreListener {


    var datas: MutableList<CustomDetailBean> = arrayListOf()
    var PAGE_INDEX: Int = 1
    var viewModle: CustomerDetailViewModle?=null

    override fun initLayout(): Int {
        return R.layout.activity_customerdetail
    }


    override fun initView() {
        setTootbarLeft(R.string.customer_contactme)
        findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)
        findViewById<TextView>(R.id.tv_customer_contact).setOnClickListener(this)
    }

    override fun onViewClick(v: View) {
        when(v.id){
            R.id.tv_customer_contact->{
                startAct(CustomerActivity::class.java)
            }
        }
    }

    override fun initData() {
        viewModle= getViewModel(CustomerDetailViewModle::class.java)
        // Set before any request because CustomerDetailViewModle passes this context to its
        // network observer.
        viewModle?.context=context

        adapter = CustomerDetailAdapter()
        findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter);
        loadPost()
    }

    private fun loadPost() {
        viewModle?.getCusomterList(PAGE_INDEX)?.setCallback(object : OnChangeCallback<CustomDetailListBean> {
            override fun onChange(bean: CustomDetailListBean?) {
                findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                // On failure beyond page 1, undo the onLoadMore increment so the same page is
                // retried.
                if (bean == null && PAGE_INDEX > 1) PAGE_INDEX--
                bean?.let {
                    // Load-more stays on only while pages remain: page 2 of 3 enables it, page 3
                    // of 3 disables it.
                    if (PAGE_INDEX < bean.total_page) {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    }
                    // The adapter, the fetched page and the current index go to updateListData
                    // after the load-more state is set.
                    viewModle?.updateListData(adapter!!,bean, PAGE_INDEX)
                }
            }
        })
    }

    var adapter: CustomerDetailAdapter? = null


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        PAGE_INDEX++
        loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        PAGE_INDEX = 1
        loadPost()
    }
}
