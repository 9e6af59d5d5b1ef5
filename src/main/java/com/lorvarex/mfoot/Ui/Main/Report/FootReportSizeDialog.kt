/*
 * Shows a centered dialog with a report's left and right foot lengths and widths, each formatted
 * through R.string.mm; its only button closes it.
 */
package com.lorvarex.mfoot.Ui.Main.Report

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.frame.Dialog.BaseDialog
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.R

class FootReportSizeDialog(context: Context)
    : BaseDialog(context){

    override fun initLayoutId(): Int = R.layout.dlg_footreport_size


    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
    }

    /**
     * Full width, as tall as its content and centered; pressing back or tapping outside also
     * dismisses it.
     */
    override fun initWindow() {
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        val gravity = Gravity.CENTER or Gravity.CENTER
        windowDeploy(width,height,gravity)
        setCancelable(true)
        setCanceledOnTouchOutside(true);
    }

    /**
     * v is forced non-null, and any id other than the cancel icon is ignored.
     */
    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.iv_cancle -> { dismiss() }
        }
    }

    override fun initData() {
    }

    /**
     * Each of the four raw strings goes into the format unparsed. A value that HlUtils.isNoEmpty
     * rejects is shown as "0", so a missing measurement on one side looks the same as a zero one.
     */
    fun setReportBean(bean: ReportBean){
        findViewById<TextView>(R.id.tv_length_left).text =String.format(context.resources.getString(R.string.mm),  if(HlUtils.isNoEmpty(bean.foot_length_left)) bean.foot_length_left  else "0")
        findViewById<TextView>(R.id.tv_length_right).text= String.format(context.resources.getString(R.string.mm),  if(HlUtils.isNoEmpty(bean.foot_length_right)) bean.foot_length_right  else "0")
        findViewById<TextView>(R.id.tv_width_left).text= String.format(context.resources.getString(R.string.mm),  if(HlUtils.isNoEmpty(bean.foot_width_left)) bean.foot_width_left  else "0")
        findViewById<TextView>(R.id.tv_width_right).text =String.format(context.resources.getString(R.string.mm),  if(HlUtils.isNoEmpty(bean.foot_width_right)) bean.foot_width_right  else "0")
    }
}
