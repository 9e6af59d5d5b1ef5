/*
 * Shows one problem's name and content, read from the bundle that NormalProblemActivity fills
 * under Constant.FLAG_1 and Constant.FLAG_2.
 */
package com.lorvarex.mfoot.Ui.Mine.Problem

import android.view.View
import android.widget.TextView
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R

class ProblemDetailActivity: BaseActivity() {
    override fun initView() {
        setTootbarLeft(R.string.usually_problem)
        // With no bundle, neither text is set. A missing or empty value, as judged by
        // HlUtils.isNoEmpty, becomes an empty string.
        getBundle()?.let {
            findViewById<TextView>(R.id.tv_name).text= if(HlUtils.isNoEmpty(it.getString(Constant.FLAG_1))) it.getString(Constant.FLAG_1) else ""
            findViewById<TextView>(R.id.tv_content).text= if(HlUtils.isNoEmpty(it.getString(Constant.FLAG_2))) it.getString(Constant.FLAG_2) else ""
        }
    }

    override fun initData() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_problemdetail
    }

    override fun onViewClick(v: View) {
    }

}
