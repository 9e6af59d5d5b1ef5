/*
 * Shows a centered dialog with a foot report's recommended sizes. The title comes from the first
 * standard size entry, and the text gives the longer foot length, that entry's CN, US and UK
 * sizes, and up to three brand sizes listed through FitSizeAdapter. setReportBean fills all of
 * this and stores the bean. Tapping the change button serializes that bean with Gson and hands it
 * to FootFitActivity2.
 */
package com.lorvarex.mfoot.Ui.Main.Report

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.frame.Dialog.BaseDialog
import com.frame.Util.HlUtils
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportFootSizeBean
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Main.FitSizeAdapter
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity2
import com.lorvarex.mfoot.sdk.Utils

class FootReportFitSizeDialog(context: Context)
    : BaseDialog(context){

    override fun initLayoutId(): Int = R.layout.dlg_footreport_fitsize
    var adapter: FitSizeAdapter? = null
    /**
     * Each setReportBean call assigns a new list here instead of appending to it, and updateRv
     * then passes that list to the adapter.
     */
    var datas = mutableListOf<ReportFootSizeBean>()
    /**
     * Holds the bean last given to setReportBean so the change button can forward it; it is null
     * before that call.
     */
    var _reportBean: ReportBean?= null
    override fun initView() {
        setOnClickListener(R.id.iv_cancle)
        setOnClickListener(R.id.tv_change)

        adapter=FitSizeAdapter()
        findViewById<MyRecycleView>(R.id.rv_brand).adapter=adapter
    }

    override fun initWindow() {
        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        val gravity = Gravity.CENTER or Gravity.CENTER
        windowDeploy(width,height,gravity)
        setCancelable(true)
        setCanceledOnTouchOutside(true);
    }

    override fun onViewClick(v: View?) {
        when (v!!.id) {
            R.id.iv_cancle -> { dismiss() }
            // Puts the stored bean as JSON under Constant.FLAG_1 and opens FootFitActivity2; this
            // dialog is not dismissed here.
            R.id.tv_change -> {
                val intent =Intent(context,FootFitActivity2::class.java)
                intent.putExtra(Constant.FLAG_1,Utils.getGson().toJson(_reportBean))
                context.startActivity(intent)
            }
        }
    }

    override fun initData() {
    }



    fun setImgview(img:Int){
        findViewById<ImageView>(R.id.iv).setImageDrawable(context.resources.getDrawable(img))
    }

    private fun setTitle(title:String) {
        // An empty title falls back to a fixed placeholder text, and setContent does the same for
        // the content view.
        findViewById<TextView>(R.id.tv_title).text = if (HlUtils.isNoEmpty(title)) title else "无"
    }

    private fun setContent(content:String) {
        findViewById<TextView>(R.id.tv_content).text = if (HlUtils.isNoEmpty(content)) content else "无"
    }
    fun setFootSizeVisible(isVisible:Boolean){
        findViewById<ConstraintLayout>(R.id.container).visibility= if (isVisible) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_sizetitle).visibility= if (isVisible) View.VISIBLE else View.GONE
    }
   /**
    * Only the first size_normal entry and its first size item are read; if either list is empty,
    * the three size views keep their previous text.
    */
   fun setCNcode(reportBean:ReportBean){
        if (HlUtils.isNoEmpty(reportBean.size_normal )){
           val items = reportBean.size_normal?.get(0)?.sizeItems
           if (HlUtils.isNoEmpty(items)){
               findViewById<TextView>(R.id.tv_name_chinasize).text=items?.get(0)?.cnSize
               findViewById<TextView>(R.id.tv_name_ussize).text=items?.get(0)?.usSize
               findViewById<TextView>(R.id.tv_name_uasize).text=items?.get(0)?.ukSize
           }
       }
    }
    /**
     * Fills the title, the length remark and the size codes, then shows the brand list. With five
     * brand sizes, for example, only indices 0 to 2 reach the adapter.
     */
    fun setReportBean(reportBean:ReportBean){
       _reportBean=reportBean
        setTitle(getTitle(context,reportBean))
        setContent(getSizeRemark(reportBean))
        setCNcode(reportBean)

        // keep at most the first three brand sizes
        var  temp:MutableList<ReportFootSizeBean> = mutableListOf()
        val reportFootSizeBeans = reportBean.size_brand!!
        reportFootSizeBeans.forEachIndexed { index, reportFootSizeBean ->
            if (index<3){
                temp.add(reportFootSizeBean)
            }
        }
         datas = temp
         updateRv()
    }
    fun getSizeRemark(reportBean: ReportBean?):String{
        var foot_length: String?=null
        // A foot not measured counts as 0. The longer foot wins and a tie picks the left, e.g.
        // left "245.5", right "247" gives 247.0.
        val floatValue = (reportBean?.foot_length_left ?: "0").toFloat()
        if ( floatValue <(reportBean?.foot_length_right ?: "0").toFloat()) {
            foot_length=reportBean!!.foot_length_right
        }else{
            foot_length=reportBean!!.foot_length_left
        }
      // The chosen length is parsed again and formatted into R.string.footlength_mm, so a null
      // length prints as 0.
      return String.format(context.getString(R.string.footlength_mm), (foot_length ?: "0").toFloat())
    }


    private fun updateRv() {
        // Does nothing while the adapter is null, which holds until initView has created it.
        adapter?.apply {
            updateData(datas)
        }
    }
    companion object{
        /**
         * Returns the unknown-size string when size_normal or the first entry's sizeItems is
         * empty. Otherwise it adds the child suffix to the first item's cnSize when the type is
         * exactly "child", and the foot suffix for any other type. For example, cnSize "32" with
         * type "child" gives "32" followed by R.string.child_size.
         */
        fun getTitle(context: Context,reportBean: ReportBean?):String{
            val  sizeNormal= reportBean?.size_normal
            if (HlUtils.isEmpty(sizeNormal)) return context.getString(R.string.unkonw_size)
            val type = sizeNormal?.get(0)?.type
            val items = sizeNormal?.get(0)?.sizeItems
            if (HlUtils.isEmpty(items)) return context.getString(R.string.unkonw_size)
            val cnSize = items?.get(0)?.cnSize
            return   if (type.equals("child")) cnSize+context.getString(R.string.child_size) else cnSize+context.getString(R.string.foot_size)
        }
    }
}
