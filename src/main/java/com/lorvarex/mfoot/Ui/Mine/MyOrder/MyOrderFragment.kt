/*
 * Shows one paged list of the user's orders for a single status value, loaded through
 * MyOrderViewModle and shown by MyOrderAdapter inside a SmartRefreshLayout. The status value comes
 * from the arguments built by newInstance, and initData reads it, sets up the adapter and requests
 * page 1. Pull-to-refresh and load-more both go through loadPost, which turns load-more on or off
 * from the page count and hands each page to the view model. Taps on item buttons lead, by order
 * status, to cancel, pay, refund, measurement and report screens, and screens opened for a result
 * trigger a reload when they return OK.
 */
package com.lorvarex.mfoot.Ui.Mine.MyOrder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.callback.OnChangeCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.OderListBean
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Common.BaseFragment
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay.MeasurePayActivity
import com.lorvarex.mfoot.Ui.Mine.OrderDetail.OrderDetailActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.CommentReport.CommentReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.Ui.Mine.OrderRefund.OrderRefundActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class MyOrderFragment : BaseFragment(), OnRefreshLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    var viewModle:MyOrderViewModle?=null


    /**
     * Current page, counted from 1; it is raised before a load-more request and lowered again if
     * that request returns no data, so a failed load-more is retried with the same page number.
     */
    var PAGE_INDEX=1

    /**
     * True only while a load-more request is pending; it tells loadPost's callback whether a null
     * result should roll PAGE_INDEX back.
     */
    private var loadingMore=false

    /**
     * Status value from the arguments, passed unchanged to getOrderList as the status filter; the
     * adapter is given pos+1.
     */
    var pos=0


    override fun initView() {

        viewModle = getViewModel(MyOrderViewModle::class.java)
        // The view model passes this context to its network observers, so it must be set before
        // any request is made.
        viewModle?.context=context
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshLoadMoreListener(this)

    }


    var adapter: MyOrderAdapter? = null

    override fun initData() {

        // Throws if the fragment was created without arguments; newInstance always supplies them.
        pos = arguments!!.getInt(Constant.FLAG_1)
        adapter = MyOrderAdapter()
        adapter?.setOnItemChildClickListener(this)
        adapter?.setClickPostions(pos+1)
        requireView().findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter)


        loadPost()

    }



    override fun onLoadMore(refreshLayout: RefreshLayout) {
          PAGE_INDEX++
          loadingMore=true
          loadPost()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {

        PAGE_INDEX=1
        loadingMore=false
        loadPost()

    }

    internal fun loadPost(){

        // Each call attaches a callback to the CallbackData that getOrderList returns, which is
        // the same view-model field every time, and then sends the request for the current status
        // and page.
        viewModle?.getOrderList(pos,PAGE_INDEX)?.setCallback(object : OnChangeCallback<OderListBean> {
            override fun onChange(bean: OderListBean?) {



                // Both indicators are stopped whichever gesture started the request, and this
                // happens before the null check so a failed request does not leave one spinning.
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()


                if (bean!=null){


                    // Example: on page 2 of 3 load-more stays on; once page 3 arrives, 3 < 3 is
                    // false and load-more is switched off.
                    if (PAGE_INDEX<bean.total_page){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(true)
                    }else{
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)
                    }
                    viewModle?.updateListData(adapter!!,bean,PAGE_INDEX)

                } else if (loadingMore) {
                    // A null bean is what getOrderList delivers on error. After a failed load-more
                    // of page 3, PAGE_INDEX goes back to 2, so the next pull asks for page 3
                    // again.
                    PAGE_INDEX--
                }
                loadingMore=false

            }

        })

    }



    private fun showCancleDialog(orderBean: OrderBean) {

        val dialog = WarningDialog(context)
        dialog.msg = context.getString(R.string.iscancleorder)

        dialog.setLisener(object : IEnsureListener {
            override fun Ensure() {
                viewModle?.cancleOrder(orderBean.id!!)


                // Clearing earlier observers first keeps repeated cancels from stacking several
                // reload observers on the shared isSuccess LiveData; binding to the view lifecycle
                // ends the observer with the view.
                viewModle?.isSuccess()?.removeObservers(viewLifecycleOwner)
                viewModle?.isSuccess()?.observe(viewLifecycleOwner, object : Observer<Boolean> {
                    override fun onChanged(b: Boolean) {
                        // Only a true result reloads the list; false, which is set when the cancel
                        // fails, leaves the list as it is.
                        if (b) {loadPost()  }

                    }


                })


            }

        })

        dialog.show()

    }

    override fun onViewClick(v: View) {

    }

    override fun initLayout(): Int {

        return R.layout.fragment_myorder
    }

    companion object {

        /**
         * Stores pos under Constant.FLAG_1, the key that initData reads back.
         */
        fun newInstance(pos:Int): MyOrderFragment {

            val fragment = MyOrderFragment()

            val args = Bundle()
            args.putInt(Constant.FLAG_1,pos)

            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Buttons tv_one and tv_two change meaning with bean.status (0, 1 or 2); any other status
     * makes them do nothing.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

        // The item must be an OrderBean; a null adapter or a null item makes this cast throw.
        var bean=adapter?.getItem(position) as OrderBean


        when (view.id){

            R.id.container -> {
                val bundle = Bundle()
                bundle.putInt(Constant.FLAG_1, bean.id)
                startAct(OrderDetailActivity::class.java, bundle)
            }
            R.id.tv_one  -> {

                        if (bean.status==0){

                            showCancleDialog(bean)  //弹出对话框
                        }else if (bean.status==1){

                            // For status 1, report_status 4 opens the report instead of a refund
                            // request.
                            if (bean.report_status==4){
                                openReport(bean)
                            }else{
                                val bundle = Bundle()
                                bundle.putParcelable(Constant.FLAG_1, bean);
                                // Refund and comment screens are opened for a result, and
                                // onActivityResult reloads the list when they return RESULT_OK.
                                startActForResult(OrderRefundActivity::class.java, bundle, Constant.FLAG_RESQUEST1)
                            }
                        }else if (bean.status==2){

                            openReport(bean)



                        }


            }
            R.id.tv_two -> {

                when (bean.status){
                    0   -> {

                        val bundle = Bundle()
                        bundle.putString(Constant.FLAG_1, bean.price)
                        bundle.putString(Constant.FLAG_2, bean.order_sn)

                        startAct(MeasurePayActivity::class.java, bundle)

                    }

                    1   -> {
                           startAct(MeasureEntryActivity::class.java, Bundle())
                    }

                    2 -> {
                        MyApplication.getApplication().measure_id=bean.measure_id

                        val bundle = Bundle()
                        // An empty price is sent as "0".
                        bundle.putString(Constant.FLAG_1, if (HlUtils.isNoEmpty(bean.price)) bean.price else "0")
                        bundle.putBoolean(Constant.FLAG_2, false)
                        startActForResult(CommentReportActivity::class.java, bundle, Constant.FLAG_RESQUEST1)
                    }

                }







            }
        }

    }

    fun openReport(orderBean: OrderBean){


        // The report screens read the measurement id from the application object, so it is stored
        // before any of them starts; a null measure_id throws here.
        MyApplication.getApplication().measure_id=orderBean.measure_id!!

        // measure_type is a string, so the numeric constants are compared by their text form; any
        // other value falls through to ReportDetailActivity.
        if (orderBean.measure_type==Constant.MEASURE_TYPE_SIMPLE.toString()){

            startAct(SimpleReportActivity::class.java)
        }else if (orderBean.measure_type==Constant.MEASURE_TYPE_EXCLUSIVE.toString()){
            startAct(ExclusiveReportActivity::class.java)
        }else{
            ReportDetailActivity.start(context,true,false)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode==Constant.FLAG_RESQUEST1 && resultCode== Activity.RESULT_OK){
            loadPost()
        }
    }

}
