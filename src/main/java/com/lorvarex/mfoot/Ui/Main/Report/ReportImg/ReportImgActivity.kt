/*
 * Shows up to four foot photos passed in as URL strings. start packs them into the FLAG_1 to
 * FLAG_4 extras. initData reads each one back, and every value that isNoEmpty accepts becomes a
 * titled ReportImgBean row. The rows are handed to the ReportImgAdapter built in initView, so
 * initData depends on initView having already set adapter.
 */
package com.lorvarex.mfoot.Ui.Main.Report.ReportImg

import android.content.Context
import android.content.Intent
import android.view.View

import com.frame.Util.HlUtils.Companion.isNoEmpty
import com.lorvarex.mfoot.Base.Bean.ReportImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R

import kotlinx.android.synthetic.main.activity_reportimg.*

class ReportImgActivity :BaseActivity(){
    companion object {
        /**
         * The argument order fixes the extras: left_front goes to FLAG_1, left_side to FLAG_2,
         * right_front to FLAG_3 and right_side to FLAG_4.
         */
        fun start(context: Context, left_front:String, left_side:String, right_front:String,right_side:String){
            context.startActivity(Intent(context, ReportImgActivity::class.java)
                .putExtra(Constant.FLAG_1,left_front)
                .putExtra(Constant.FLAG_2,left_side)
                .putExtra(Constant.FLAG_3,right_front)
                .putExtra(Constant.FLAG_4,right_side))
        }
    }
    // Starts empty and only grows in initData.
    var datas:MutableList<ReportImgBean>? =arrayListOf()
    var adapter:ReportImgAdapter? = null
    override fun initView() {
        setTootbarLeft(R.string.measure_report_photo)
        adapter = ReportImgAdapter()
        rv.adapter = adapter
    }

    // Rows keep the fixed order left front, left side, right front, right side, and skipped photos
    // leave no gap. For example, with only FLAG_2 and FLAG_4 set, the list has two rows, left side
    // then right side.
    override fun initData() {
        intent.getStringExtra(Constant.FLAG_1).let {
            if (isNoEmpty(it)) { datas?.add(ReportImgBean("左脚正面图",it)) }
        }
        intent.getStringExtra(Constant.FLAG_2).let {
            if (isNoEmpty(it)) { datas?.add(ReportImgBean("左脚侧面图",it)) }
        }
        intent.getStringExtra(Constant.FLAG_3).let {
            if (isNoEmpty(it)) { datas?.add(ReportImgBean("右脚正面图",it)) }
        }
        intent.getStringExtra(Constant.FLAG_4).let {
            if (isNoEmpty(it)) { datas?.add(ReportImgBean("右脚侧面图",it)) }
        }
        // Passes the whole list at once after all four checks, so the adapter gets a single
        // update.
        adapter!!.updateData(datas!!)
    }

    override fun onViewClick(v: View) {
    }

    override fun initLayout(): Int {
        return R.layout.activity_reportimg
    }
}
