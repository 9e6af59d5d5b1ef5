/*
 * Shows why a foot-measurement report failed and offers a re-measure. setContent stores the
 * ReportBean, sets the message and loads images by each foot's check code: 2 fills iv_fail and
 * iv_fail2 with side images, 3 with front images, and a report_error_image goes to iv_fail3. When
 * the recheck button is clicked, it reads that stored bean to choose BaseActivity.startType, saves
 * the report id on the application and opens MeasureStartSplashActivity. So setContent should run
 * before the button is used.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.frame.Util.DpUitl
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity

import kotlinx.android.synthetic.main.layout_report_failedview.view.*

import kotlin.math.roundToInt

class ReportFailedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {

    /**
     * Only setContent sets this. Until then, no condition in the click handler matches, startType
     * keeps its earlier value and the id passed on is null.
     */
    var reportBean:ReportBean? = null
    var contexts:Context? = null
    var widths:Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_failedview,this,true)
        contexts = context
        initView()

        // images span the screen width minus 32dp, at a 3:4 ratio
        widths = context.resources.displayMetrics.widthPixels
        // Example: a 1080 px screen where 32dp is 96 px gives a width of 984 and a height of
        // 984/3*4 = 1312. The integer division runs first, so a width of 985 also gives 1312.
        iv_fail.layoutParams.width = (widths - DpUitl.dip2px(context, 32f)).roundToInt()
        iv_fail.layoutParams.height = (widths - DpUitl.dip2px(context, 32f)).roundToInt()/3*4
        iv_fail2.layoutParams.width = (widths - DpUitl.dip2px(context, 32f)).roundToInt()
        iv_fail2.layoutParams.height = (widths - DpUitl.dip2px(context, 32f)).roundToInt()/3*4

    }



    private fun initView() {
        // The listener reads reportBean when clicked, not when registered, so it sees the bean
        // from the latest setContent call.
        tv_recheck.setOnClickListener {
            BaseActivity.isfree = false
            // The two when blocks run in order, and the second replaces the first's choice only
            // when one of its branches matches. Left 2 and right 0 give LEFT, which stays; left 2
            // and right 3 first give LEFT, then FOOTLEFT.
            when{
                (reportBean?.left_foot_check == 2 && reportBean?.right_foot_check == 2)->{
                    BaseActivity.startType = BaseActivity.FOOTLEFT
                }
                (reportBean?.left_foot_check == 2 && reportBean?.right_foot_check != 2)->{
                    BaseActivity.startType = BaseActivity.LEFT
                }
                (reportBean?.left_foot_check != 2 && reportBean?.right_foot_check == 2)->{
                    BaseActivity.startType = BaseActivity.RIGHT
                }
            }
            // Both feet are taken again when each failed a check, the same or not.
            when{
                (reportBean?.left_foot_check in 2..3 && reportBean?.right_foot_check in 2..3)->{
                    BaseActivity.startType = BaseActivity.FOOTLEFT
                }
                (reportBean?.left_foot_check == 3 && reportBean?.right_foot_check != 3)->{
                    BaseActivity.startType = BaseActivity.LEFT
                }
                (reportBean?.left_foot_check != 3 && reportBean?.right_foot_check == 3)->{
                    BaseActivity.startType = BaseActivity.RIGHT
                }
            }
            // With no bean set, reportBean?.id is null and that null is passed to setMeasure_id.
            MyApplication.getApplication().setMeasure_id(reportBean?.id)
            contexts?.startActivity(Intent(contexts, MeasureStartSplashActivity::class.java))

        }
    }

    fun setWebview(content:String){
        BaseActivity.updateWeb(content,webview)
    }
    /**
     * Visibility changes only inside matching branches, and nothing here hides iv_fail3. When no
     * branch applies, views keep their state from the layout or an earlier call.
     */
    fun setContent(it:ReportBean){
        reportBean = it
        // isNoEmpty decides between the message and the default failure text, which a null
        // report_error_msg gets too.
        tv_content.text = if (HlUtils.isNoEmpty(it.report_error_msg)) it.report_error_msg!! else contexts!!.getString(R.string.makereport_fail)

        //是否上传足侧图
        if (it.left_foot_check == 2 && it.right_foot_check==2){
            iv_fail.visibility = View.VISIBLE
            iv_fail2.visibility = View.VISIBLE
            if (HlUtils.isNoEmpty(it.lateral_image_left)){Comutil.GlideUtilDef(context,it.lateral_image_left,iv_fail)}
            if (HlUtils.isNoEmpty(it.lateral_image_right)){Comutil.GlideUtilDef(context,it.lateral_image_right,iv_fail2)}
        }else if (it.left_foot_check != 2 && it.right_foot_check==2){
            iv_fail.visibility = View.VISIBLE
            iv_fail2.visibility = View.GONE
            if (HlUtils.isNoEmpty(it.lateral_image_right)){Comutil.GlideUtilDef(context,it.lateral_image_right,iv_fail)}
        }else if (it.left_foot_check==2 && it.right_foot_check !=2){
            iv_fail.visibility = View.VISIBLE
            iv_fail2.visibility = View.GONE
            if (HlUtils.isNoEmpty(it.lateral_image_left)){Comutil.GlideUtilDef(context,it.lateral_image_left,iv_fail)}
        }
        //是否上传脚正面图
        // When one foot failed this check and the other the side check, the side image stays in
        // iv_fail and the front image goes to iv_fail2.
        if (it.left_foot_check == 3 && it.right_foot_check==3){
            iv_fail.visibility = View.VISIBLE
            iv_fail2.visibility = View.VISIBLE
            if (HlUtils.isNoEmpty(it.front_image_left)){Comutil.GlideUtilDef(context,it.front_image_left,iv_fail)}
            if (HlUtils.isNoEmpty(it.front_image_right)){Comutil.GlideUtilDef(context,it.front_image_right,iv_fail2)}
        }else if (it.left_foot_check != 3 && it.right_foot_check==3){
            iv_fail.visibility = View.VISIBLE
            // Example: with left 2 and right 3, the side block put the left side image in iv_fail
            // and hid iv_fail2. Here iv_fail2 is shown again and gets the right front image, and
            // iv_fail is left as it was.
            iv_fail2.visibility = if (it.left_foot_check == 2) View.VISIBLE else View.GONE
            if (HlUtils.isNoEmpty(it.front_image_right)){Comutil.GlideUtilDef(context,it.front_image_right,if (it.left_foot_check == 2) iv_fail2 else iv_fail)}
        }else if (it.left_foot_check==3 && it.right_foot_check !=3){
            iv_fail.visibility = View.VISIBLE
            // Mirror case: right 2 and left 3 keep the right side image in iv_fail and put the
            // left front image in iv_fail2.
            iv_fail2.visibility = if (it.right_foot_check == 2) View.VISIBLE else View.GONE
            if (HlUtils.isNoEmpty(it.front_image_left)){Comutil.GlideUtilDef(context,it.front_image_left,if (it.right_foot_check == 2) iv_fail2 else iv_fail)}
        }
        //是否上传报告图
        if (HlUtils.isNoEmpty(it.report_error_image)){
            iv_fail3.visibility = View.VISIBLE
            Comutil.GlideUtilDef(context,it.report_error_image,iv_fail3)
        }
    }
}
