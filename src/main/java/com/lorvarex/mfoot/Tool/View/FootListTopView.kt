/*
 * Shows the first three entries of a FootTopListBean list as three tappable levels, each with a
 * name, an avatar and a "go" label. setTop stores the list and fills the views; the back image and
 * avatar of each level call jumpToReport with index 0, 1 or 2. jumpToReport reads that same stored
 * list, so taps before setTop (or after setListdetailbean(null)) open nothing. It sets the
 * application-wide measure_id from the tapped entry before starting a report screen through
 * contexts.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.frame.Util.HlUtils
import com.frame.View.RoundImageView
import com.lorvarex.mfoot.Base.Bean.FootTopListBean
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity

/**
 * defStyleAttr is nullable but forced with !!, so an explicit null throws; the default 0 passes
 * through to FrameLayout.
 */
class FootListTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {

    /**
     * Shared between setTop, which fills it, and jumpToReport, which reads entries by level index;
     * it also has a public getter and setter.
     */
    private var listdetailbean : List<FootTopListBean>?=null
    /**
     * Context used to start report activities and to load avatars; it starts as the constructor's
     * context and can be replaced through setContexts.
     */
    private  var contexts: Context?=null
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_footlisttop, this, true)
        contexts = context
        initView()
    }

    private fun initView() {
        // The back image and the avatar of a level share one handler, so either one opens the same
        // entry.
        findViewById<ImageView>(R.id.iv_level1_back).setOnClickListener {
            doLevel1()
        }

        findViewById<RoundImageView>(R.id.iv_head_level1).setOnClickListener {
            doLevel1()
        }

        findViewById<ImageView>(R.id.iv_level2_back).setOnClickListener {
            doLevel2()
        }

        findViewById<RoundImageView>(R.id.iv_head_level2).setOnClickListener {
            doLevel2()
        }

        findViewById<ImageView>(R.id.iv_level3_back).setOnClickListener {
            doLevel3()
        }


        findViewById<RoundImageView>(R.id.iv_head_level3).setOnClickListener {
            doLevel3()
        }
    }


    /**
     * Levels map to list indices 0, 1 and 2.
     */
    private fun doLevel1(){
        jumpToReport(0)
    }

    private fun doLevel2(){
        jumpToReport(1)
    }

    private fun doLevel3(){
        jumpToReport(2)
    }

    /**
     * 跳转报告页
     *
     */
    private fun  jumpToReport(index :Int){
        // The list must hold an entry at index, since get(index) runs without a size check once
        // the emptiness check passes.
        if (HlUtils.isNoEmpty(this.listdetailbean)){
            if (this.listdetailbean?.get(index)!= null&& HlUtils.isNoEmpty(this.listdetailbean?.get(index)?.id)){
                // Stored before any screen is chosen, so measure_id is set for whichever of the
                // three report screens opens.
                MyApplication.getApplication().measure_id = this.listdetailbean?.get(index)?.id!!
                // A simple-type entry opens SimpleReportActivity with FLAG_3 set to false, and
                // return skips the later branches.
                if (this.listdetailbean?.get(index)?.type==Constant.MEASURE_TYPE_SIMPLE){
                    val i = Intent()
                    i.putExtra(Constant.FLAG_3,false)
                    i.setClass(contexts!!, SimpleReportActivity::class.java)
                    contexts?.startActivity(i)
                    return
                }
                if (this.listdetailbean?.get(index)?.type==Constant.MEASURE_TYPE_EXCLUSIVE){
                    val i = Intent()
                    i.setClass(contexts!!, ExclusiveReportActivity::class.java)
                    contexts?.startActivity(i)
                    return
                }
                    // Reached only when the type matches neither constant; user_id must be
                    // non-null here or the !! below throws.
                    var measure_id : Int ?=null
                    if (this.listdetailbean!= null) {
                        measure_id = this.listdetailbean?.get(index)?.user_id
                    }

                    // The first flag is true only when the entry belongs to the logged-in user:
                    // user_id 42 gives "42", which matches a getUserId() of "42".
                    if (measure_id!!.toString() == LoginUtil.getUserId()) {
                        ReportDetailActivity.start(
                            contexts!!,
                            true,
                            false
                        )
                    } else {
                        ReportDetailActivity.start(
                            contexts!!,
                            false,
                            false
                        )
                    }


            }
        }

    }

    /**
     * Reads indices 0, 1 and 2 directly, so the list needs at least three entries; each "go" label
     * shows only when its entry has a non-empty id.
     */
    fun setTop(listdetailbean: List<FootTopListBean>) {
        this.listdetailbean = listdetailbean
        if (HlUtils.isNoEmpty(listdetailbean) && listdetailbean[0]!=null && HlUtils.isNoEmpty(listdetailbean[0]?.id)){
            findViewById<TextView>(R.id.tv_go1).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_go1).visibility=View.GONE
        }

        // An empty nickname falls back to the nodata string.
        findViewById<TextView>(R.id.tv_name1).text = if(HlUtils.isNoEmpty(listdetailbean[0].nickname)) listdetailbean[0].nickname else context.getString(R.string.nodata)

        Comutil.GlideUtilHead(contexts,listdetailbean[0]?.avatar,findViewById<RoundImageView>(R.id.iv_head_level1))


        if (HlUtils.isNoEmpty(listdetailbean) && listdetailbean[1]!=null && HlUtils.isNoEmpty(listdetailbean[1]?.id)){
            findViewById<TextView>(R.id.tv_go2).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_go2).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_name2).text = if(HlUtils.isNoEmpty(listdetailbean[1].nickname)) listdetailbean[1].nickname else context.getString(R.string.nodata)

        Comutil.GlideUtilHead(contexts,listdetailbean[1]?.avatar,findViewById<RoundImageView>(R.id.iv_head_level2))


        if (HlUtils.isNoEmpty(listdetailbean) && listdetailbean[2]!=null && HlUtils.isNoEmpty(listdetailbean[2]?.id)){
            findViewById<TextView>(R.id.tv_go3).visibility=View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_go3).visibility=View.GONE
        }

        findViewById<TextView>(R.id.tv_name3).text = if(HlUtils.isNoEmpty(listdetailbean[2].nickname)) listdetailbean[2].nickname else context.getString(R.string.nodata)

        Comutil.GlideUtilHead(contexts,listdetailbean[2]?.avatar,findViewById<RoundImageView>(R.id.iv_head_level3))

    }

    /**
     * Returns the context held for navigation, which may differ from the view's own context after
     * setContexts.
     */
    fun getContexts(): Context? {
        return contexts
    }

    fun setContexts(contexts: Context?) {
        this.contexts = contexts
    }

    fun getListdetailbean(): List<FootTopListBean>? {
        return listdetailbean
    }

    /**
     * Replaces the list without refreshing any text or image; only later taps see the new entries.
     */
    fun setListdetailbean(listdetailbean: List<FootTopListBean>?) {
        this.listdetailbean = listdetailbean
    }

}
