/*
 * Drives the home screen. On the first load it takes the main payload from MyApplication's
 * callback; otherwise it asks MainViewModle. It then flattens one MainBean into view-typed rows
 * (banner, message, spacer, fate list, spacer, top list, spacer, ads) for MainAdapter in
 * MyRecycleView. Pull-to-refresh repeats the request. The datas list is reused: each update clears
 * and refills it, and the adapter is created once and later handed the same list.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.callback.OnChangeCallback
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean
import com.lorvarex.mfoot.Base.Bean.MainBean
import com.lorvarex.mfoot.Base.Common.BaseFragment
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.ViewType
import com.lorvarex.mfoot.Ui.Main.Message.MessageActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**首页
 * */
class MainFragment: BaseFragment(),OnRefreshListener {
    var mainBean: MainBean ?= null
    private var mHasShowDownloadActive = false
    private var startTime:Long = 0
    var adapter: MainAdapter? = null
    var viewModle: MainViewModle? = null
    var datas:MutableList<MainBean> ?= mutableListOf()

    private fun updateMainData(main:MainBean?) { // 是否需要版本检测
        // A version_check of 1 shows nothing. Any other value is stored in MyApplication and shows
        // the hint dialog; -1 also stops here, so the page keeps its old rows.
        if (main != null && main.version_check!=1) {
            MyApplication.version_check=main.version_check
            MainFragment.showVersionCheckDialog(context, main)
            if (main.version_check == -1) {
                return
            }
        }
        // Results arrive asynchronously; with no view (or no badge) there is nothing to draw into,
        // so the data is dropped.
        if (view?.findViewById<TextView>(R.id.tv_msgnum) == null) {
            return
        }
        mainBean = main
        // Both callers pass only non-null beans, so main!! holds on the shown paths.
        if (main!!.message_count != 0) {
            requireView().findViewById<TextView>(R.id.tv_msgnum).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_msgnum).text = main.message_count.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_msgnum).visibility = View.GONE
        }

        // Rows are rebuilt from scratch each time; the order of the adds below is the row order
        // handed to the adapter.
        datas?.clear()

        val banner = MainBean()
        banner.viewType= ViewType.BANNER
        banner.banner = main.banner
        datas?.add(banner)

        val message = MainBean()
        message.viewType= ViewType.MESSAGE
        message.message = main.message
        datas?.add(message)

        val lineempty = MainBean()
        lineempty.viewType= ViewType.EMPTY
        datas!!.add(lineempty)

        // The fate row merges fast_measure with the total and list from fate_list into one
        // FateDTO.
        val fate = MainBean()
        fate.viewType= ViewType.FATELIST
        val fateDTO=MainBean.FateDTO();
        fateDTO.fast_measure=main.fast_measure
        fateDTO.total=main.fate_list?.total
        fateDTO.list=main.fate_list?.list
        fate.fate_list = fateDTO
        datas?.add(fate)

        val empty = MainBean()
        empty.viewType= ViewType.EMPTY
        datas!!.add(empty)

        val top = MainBean()
        val list = mutableListOf<FootTopTitleBean>()
        val topbean1 = FootTopTitleBean()
        top.viewType= ViewType.TOPLIST
        // All four groups and their titles must be present: a null anywhere in these chains throws
        // at !!.
        topbean1.title = main.top_list?.boy_big?.title!!
        topbean1.toplistBean=main.top_list?.boy_big?.list
        list.add(topbean1)
        val topbean2 = FootTopTitleBean()
        topbean2.title = main.top_list?.girl_big?.title!!
        topbean2.toplistBean=main.top_list?.girl_big?.list
        list.add(topbean2)
        val topbean3 = FootTopTitleBean()
        topbean3.title = main.top_list?.boy_small?.title!!
        topbean3.toplistBean=main.top_list?.boy_small?.list
        list.add(topbean3)
        val topbean4 = FootTopTitleBean()
        topbean4.title = main.top_list?.girl_small?.title!!
        topbean4.toplistBean=main.top_list?.girl_small?.list
        list.add(topbean4)
        top.top_list_new = list
        datas?.add(top)

        val emptyt = MainBean()
        emptyt.viewType= ViewType.EMPTY
        datas!!.add(emptyt)

        val ads = MainBean()
        ads.viewType= ViewType.ADS
        ads.ads = main.ads
        datas?.add(ads)

        updateUI()

    }

    companion object{
        /**
         * Shows a confirm-only WarningDialog with servet_hint as its text; Ensure only dismisses
         * it.
         */
        fun showVersionCheckDialog(context:Context, main:MainBean) {
            val mWarningDialog = WarningDialog(context)
            mWarningDialog.hideCancel()
            mWarningDialog.msg = main.servet_hint.toString()
            mWarningDialog.setLisener(object : IEnsureListener{
                override fun Ensure() {
                    mWarningDialog.dismiss();
                }
            })
            mWarningDialog.show()
        }
    }

    private fun requestData() {
        // Every reply stops the refresh spinner, a null one included, but only non-null data
        // replaces the rows.
        viewModle?.getMain()?.setCallback { main ->
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            if (main != null) {
                updateMainData(main)
            }
        }
    }

    override fun initLayout(): Int {
        return R.layout.fragment_main
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_msg).setOnClickListener(this)
        // While viewModle is null, requestData and onRefresh do nothing because of the ?. call.
        viewModle = getViewModel(MainViewModle::class.java)
        viewModle?.context = context
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener(this)//刷新事件。
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableLoadMore(false)//关闭加载更多功能。
    }

    override fun initData() {
        // On the app's first main-data fetch, no new request is made: the spinner stops at once
        // and the rows come from MyApplication's callback when that data lands.
        if (MyApplication.getApplication().isFirstGetMainData()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
            MyApplication.getApplication().setMainDataCallback(OnChangeCallback {
                if (it!=null) {
                    updateMainData(it)
                }
            })
        } else {
            requestData()
        }
    }

    override fun onViewClick(v: View) {
        if(v.id== R.id.iv_msg){//消息
            if(LoginUtil.isNoLogin()){
                LoginUtil.goToLoginOrRegister(context)
            }else{
                // The badge is reset only locally; the next update shows the server's
                // message_count again.
                requireView().findViewById<TextView>(R.id.tv_msgnum).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_msgnum).text = "0"
                startAct(MessageActivity::class.java)//跳转到"消息列表"界面。
            }
        }
    }

    private fun updateUI() {
        if(adapter == null){
            // The adapter holds the datas list itself, which is why later updates clear and refill
            // it and then call refreshData.
            adapter = MainAdapter(activity!!, this, datas!!)
            requireView().findViewById<MyRecycleView>(R.id.rv).setAdapter(adapter)
        }else{
            adapter!!.refreshData(datas!!)
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {//刷新时的网络请求事件。
        requestData()
    }

}
