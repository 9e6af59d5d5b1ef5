/*
 * Shows one ranking group inside the pager. The bean and type come in through the arguments set by
 * the factory. The whole list goes to the top view flview, and the entries from index 3 on are
 * copied into datas and shown in the list. Tapping an item's child view opens the report for that
 * entry.
 */
package com.lorvarex.mfoot.Ui.Main.FootList

import android.os.Bundle
import android.view.View
import com.frame.Common.BaseFragment
import com.lorvarex.mfoot.Base.Bean.FootTopListBean
import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Main.FootlistAdapter
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import kotlinx.android.synthetic.main.fragment_footlist.*

class FootListFragment : BaseFragment() {
    var adapter: FootlistAdapter? = null
    var datas: MutableList<FootTopListBean> = ArrayList()
    override fun initLayout(): Int {
        return R.layout.fragment_footlist
    }

    override fun onViewClick(v: View) {

    }

    override fun initView() {
        adapter = FootlistAdapter()
        // Stores the tapped entry's id on the application object, then opens the report. The first
        // flag is true only when the entry's user_id, as a string, equals the logged-in user's id.
        // A null id or user_id throws.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            MyApplication.getApplication().measure_id = datas.get(position).id!!
            if((datas.get(position).user_id ?: throw NullPointerException()).toString()==LoginUtil.getUserId()){
                ReportDetailActivity.start(activity!!,true,false)
            }else{
                ReportDetailActivity.start(activity!!,false,false)
            }

        }
        rv.adapter = adapter
        // Arguments must come from FootListFragmentnewInstance, which puts the bean under FLAG_1
        // and the type under FLAG_2. A missing bundle or bean throws.
        var bundle = arguments
        var bean: FootTopTitleBean =
            bundle!!.getParcelable<FootTopTitleBean>(Constant.FLAG_1)!!
        var type:Int =bundle!!.getInt(Constant.FLAG_2)

        updateUI(type,bean)
    }

    private fun updateUI(type:Int,topBean: FootTopTitleBean) {
        // The padding below adds entries to the list held by topBean itself.
        topBean.toplistBean!!.let {

            // pad with empty entries so the top view and the indexed reads below always have items
            if(type==1){
                // For example, a list of 4 runs i over 4..5 and gains 2 empty entries, reaching 6,
                // while a list of 6 or more gains none. Only indexes 3 to 5 are copied afterwards,
                // so type 1 lists at most three entries.
                for (i in it.size..5){
                    it.add(FootTopListBean())
                }
                flview.setTop(it)
                for (j in 3..5){
                    datas.add(it.get(j))
                }

            }else{
                // Pads to at least 3 entries. A list of 8 copies indexes 3..7 into datas, while a
                // list of 3 or fewer gives the empty range 3..2 and an empty list.
                for (i in it.size..2){
                    it.add(FootTopListBean())
                }
                flview.setTop(it)
                for (j in 3..it.size-1){
                    datas.add(it.get(j))
                }

            }
            updateRv()
        }
    }

    private fun updateRv() {
        adapter?.updateData(datas)
    }

    override fun initData() {}

    companion object {

        fun FootListFragmentnewInstance(type:Int,topBean: FootTopTitleBean): FootListFragment {
            val fragment = FootListFragment()
            val bundle = Bundle()
            bundle.putParcelable(Constant.FLAG_1, topBean)
            bundle.putInt(Constant.FLAG_2,type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
