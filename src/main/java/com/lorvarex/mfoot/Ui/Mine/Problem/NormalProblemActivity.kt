/*
 * Shows the list of common problems and opens a detail screen for the one tapped. initView gets
 * the view model. initData then builds the adapter and asks the view model for the list. Each list
 * that arrives goes back to the view model, which fills the adapter. A tap on a row's container
 * sends its name and content in a bundle to ProblemDetailActivity.
 */
package com.lorvarex.mfoot.Ui.Mine.Problem

import android.os.Bundle
import android.view.View
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.ProblemBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R

class NormalProblemActivity : BaseActivity() {
    var problemModle: NormalProblemViewModle? = null
    var adapter: NormalProblemAdapter? = null

    override fun initView() {
        setTootbarLeft(R.string.usually_problem)
        problemModle = getViewModel(NormalProblemViewModle::class.java)
        problemModle?.context = this
    }

    override fun initData() {
        adapter = NormalProblemAdapter()

        // This relies on initView having already set problemModle. The list arrives later through
        // the returned holder, not as a return value.
        val callback = problemModle!!.requestProblem()
        callback.setCallback{ responselist ->
            problemModle!!.updateListData(adapter!!, responselist)
        }

        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter?.getItem(position) as ProblemBean
            val bundle = Bundle()
            // ProblemDetailActivity reads the name and content back under these same two keys.
            bundle.putString(Constant.FLAG_1,bean.name)
            bundle.putString(Constant.FLAG_2,bean.content)
            startAct(ProblemDetailActivity::class.java,bundle)
        }
        findViewById<MyRecycleView>(R.id.rv).adapter = adapter
    }

    override fun initLayout(): Int {
        return R.layout.activity_normalproblem
    }

    override fun onViewClick(v: View) {
    }
}
