/*
 * Shows one foot-ranking list. initView builds a FootlistAdapter, reads a type and a
 * FootTopTitleBean from the arguments, and calls updateUI, which splits the bean's list between
 * flview and the recycler. Tapping a row that has an id stores that id as the application's
 * measure id and opens ReportDetailActivity, flagged with whether the row belongs to the logged-in
 * user.
 */
package com.lorvarex.mfoot.Ui.Main.Main

import android.view.View
import com.frame.Common.BaseFragment
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.FootTopListBean
import com.lorvarex.mfoot.Base.Bean.FootTopTitleBean
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import kotlinx.android.synthetic.main.fragment_main_footlist.*

class MainFootListFragment: BaseFragment() {
    var adapter: FootlistAdapter?=null
    var datas= mutableListOf<FootTopListBean?>()
    override fun initView() {
        adapter= FootlistAdapter()
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (HlUtils.isNoEmpty(datas?.get(position)?.id!!)){
                MyApplication.getApplication().setMeasure_id(datas?.get(position)?.id!!)
                ReportDetailActivity.start(activity!!, datas?.get(position)?.user_id!!.toString().equals(LoginUtil.getUserId()), false)
            }
        }
        rv.adapter=adapter
        // A missing FootTopTitleBean argument throws at the !!. A missing type reads as 0 and
        // takes the non-1 branch.
        val type=arguments!!.getInt(Constant.FLAG_2)
        val footTopTitleBean=arguments!!.getParcelable<FootTopTitleBean>(Constant.FLAG_1)
        updateUI(type,footTopTitleBean!!)
    }

    private fun updateUI(type: Int, topBean: FootTopTitleBean) {
        val topListBeans= topBean.toplistBean
        datas.clear()
        if (null!=topListBeans){
            if (type==1){
                // Type 1 pads the list to six entries, so indexes 3 to 5 always exist. For
                // example, four entries gain two blank ones, and the recycler shows entries 3, 4
                // and one blank.
                if(topListBeans.size<6){
                    for (i in topListBeans.size..5)topListBeans.add(FootTopListBean())
                }
                flview.setTop(topListBeans)
                for (i in 3..5) {
                    datas.add(topListBeans.get(i))
                }
            }else{
                if(topListBeans.size<3){
                    for (i in topListBeans.size..2)topListBeans.add(FootTopListBean())
                }
                // Other types pad only to three entries. A list of three or fewer therefore gives
                // the empty range 3..2, and the recycler gets no rows.
                for (i in 3..topListBeans.size - 1) {
                    datas.add(topListBeans.get(i))
                }
            }
            updateRv()
        }
    }

    private fun updateRv() {
        adapter?.updateData(datas)
    }

    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.fragment_main_footlist
    }

    override fun onViewClick(v: View) {

    }
}
