/*
 * Bottom action bar for a measurement report screen, inflated from layout_report_bottomview, that
 * routes its buttons to other screens or to a host-supplied clickListener. The host is expected to
 * call setPriceIsFree first: it stores the price and free flag read by the comment buttons and,
 * through updateBean, derives the footcode size label that the foot-match buttons pass on. The
 * other public setters only toggle visibility or set text on views in the inflated layout. The
 * return-mark button also posts a fixed five-grade comment through FileUtils.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.UploadImgBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.FileUtils
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultOkActivity
import com.lorvarex.mfoot.Ui.Main.Report.CommentReport.CommentReportActivity
import com.lorvarex.mfoot.Ui.Main.Report.FootSame.FootSameActivity

import java.util.ArrayList
import java.util.HashMap

class MeasureReportBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr!!) {
    /**
     * Receives the fit and exclusive-experience taps; while it is null those two buttons do
     * nothing.
     */
    var listener: clickListener? = null
    /**
     * Size label sent to FootSameActivity. It starts as the unknown-size string set in init and is
     * replaced only when updateBean finds a first size entry with items.
     */
    var footcode: String
    fun setListeners(listener: clickListener) {
        this.listener = listener
    }

    var reportBean: ReportBean? = null
    var isfree: Boolean? = null
    var price: String? = null
    /**
     * Free reports hide ll_2 and show ll_3, paid reports do the reverse. The stored price and flag
     * are read later, at tap time, by both comment buttons.
     */
    fun setPriceIsFree(isfree: Boolean, price: String, reportBean: ReportBean) {
        this.isfree = isfree
        this.price = price
        if (isfree) {
            findViewById<LinearLayout>(R.id.ll_2).visibility = GONE
            findViewById<LinearLayout>(R.id.ll_3).visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_2).visibility = VISIBLE
            findViewById<LinearLayout>(R.id.ll_3).visibility = GONE
        }
        updateBean(
            reportBean
        )
    }


    interface clickListener {
        fun fit()
        fun exclusiveClick()
    }

    /**
     * Only the first size_normal entry and its first sizeItem are used. For example, an entry of
     * type "child" yields its cnSize followed by the child_size string; any other type uses
     * foot_size. If HlUtils.isNoEmpty rejects either list, footcode keeps its previous value.
     */
    private fun updateBean(reportBean: ReportBean?) {
        this.reportBean = reportBean
        if (HlUtils.isNoEmpty(reportBean?.size_normal)) {
            val size_normal = reportBean?.size_normal?.get(0)?.sizeItems
            if (HlUtils.isNoEmpty(size_normal)) {
                var type = context.getString(R.string.foot_size)
                // The type is compared exactly with "child", so a null type or one in different
                // case falls back to the foot_size suffix.
                if (reportBean?.size_normal?.get(0)?.type.equals("child")) {
                    type = context?.getString(R.string.child_size)
                }
                footcode = size_normal?.get(0)?.cnSize + type
            }
        }
    }

    fun setContent(content: String) {
        findViewById<TextView>(R.id.tc_content).text = content
    }

    /**
     * The layout must be inflated before initView, because initView looks up every button by id.
     * footcode is assigned afterwards, but it is read only inside click handlers, so its value is
     * available by the time any tap arrives.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_bottomview, this, true)
        initView(context)
        footcode = context.getString(R.string.unkonw_size)
    }

    fun showReturnMark() {
        findViewById<TextView>(R.id.tv_return_mark).visibility = VISIBLE

    }

    /**
     * true means a comment already exists, so both comment buttons and their view4/view7
     * separators are hidden; false shows all four.
     */
    fun isComment(comment: Boolean) {
        if (comment) {
            findViewById<TextView>(R.id.tv_comment).visibility = GONE
            findViewById<View>(R.id.view4).visibility = GONE
            findViewById<TextView>(R.id.tv_comment2).visibility = GONE
            findViewById<View>(R.id.view7).visibility = GONE
        } else {
            findViewById<TextView>(R.id.tv_comment).visibility = VISIBLE
            findViewById<View>(R.id.view4).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_comment2).visibility = VISIBLE
            findViewById<View>(R.id.view7).visibility = VISIBLE
        }
    }

    fun setBtn(btn: String) {
        findViewById<TextView>(R.id.tv_exclusive_experience).setText(btn)
    }

    private fun initView(context: Context) {
        findViewById<TextView>(R.id.tv_fit).setOnClickListener {
            if (listener != null) {
                listener!!.fit()
            }
        }
        // tv_same and tv_same2 do the same thing. They read footcode and reportBean when tapped,
        // so the values from the latest setPriceIsFree call are used.
        findViewById<TextView>(R.id.tv_same).setOnClickListener {
            FootSameActivity.start(context, footcode, reportBean?.id)

        }
        // The host activity found through Comutil is cast to BaseActivity; this view must
        // therefore sit inside a BaseActivity.
        findViewById<TextView>(R.id.tv_return_home).setOnClickListener {
            val activity: BaseActivity = Comutil.getActivityFromView(this) as BaseActivity
            activity.clearAllAct()
        }

        findViewById<TextView>(R.id.tv_same2).setOnClickListener {
            FootSameActivity.start(context, footcode, reportBean?.id)
        }
        // tv_comment2 and tv_comment open CommentReportActivity with the same bundle. isfree must
        // already be set through setPriceIsFree, or the !! throws.
        findViewById<TextView>(R.id.tv_comment2).setOnClickListener {
            val intent = Intent(context, CommentReportActivity::class.java)
            // 创建Bundle对象
            val bundle = Bundle()
            bundle.putString(Constant.FLAG_1, price)
            bundle.putBoolean(Constant.FLAG_2, isfree!!)
            // 将Bundle对象附加到Intent上
            intent.putExtra("TAG_BUNDLE", bundle)
            context.startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_comment).setOnClickListener {
            val intent = Intent(context, CommentReportActivity::class.java)
            // 创建Bundle对象
            val bundle = Bundle()
            bundle.putString(Constant.FLAG_1, price)
            bundle.putBoolean(Constant.FLAG_2, isfree!!)
            // 将Bundle对象附加到Intent上
            intent.putExtra("TAG_BUNDLE", bundle)
            context.startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_exclusive_experience).setOnClickListener {
            if (listener != null) {
                listener!!.exclusiveClick()
            }
        }

        // Opens the success screen first, then posts a fixed comment without waiting for the
        // upload.
        findViewById<TextView>(R.id.tv_return_mark).setOnClickListener {
            startAct(context, MeasureResultOkActivity::class.java)
            commentOk("很准")
        }
    }

    /**
     * Sends a top-grade comment for the measurement id held by MyApplication. Both FileUtils
     * callbacks are empty, so the outcome of the upload is not acted on here.
     */
    private fun commentOk(s: String) {
        val pars: MutableMap<String?, String?> = HashMap()
        pars["grade_a"] = "5"
        pars["grade_b"] = "5"
        pars["content"] = s
        pars["measure_id"] = MyApplication.getApplication().measure_id
        val fileUtils = FileUtils(object : FileUtils.ObjListener {
            override fun ensureListener(`object`: UploadImgBean.DataDTO?) {}

            override fun success() {

            }
        }, context)

        // The file list is empty, so only the form fields in pars are sent.
        fileUtils.uploadFile(ArrayList<String>(), pars,
            "/api/common/post_comment"
        )

    }

    protected fun startAct(context: Context, cls: Class<*>?) {
        val intent = Intent(context, cls)
        context.startActivity(intent)
    }

    /**
     * true shows the ll container and false hides it.
     */
    fun setIsfinish(b: Boolean) {
        if(b){
            findViewById<LinearLayout>(R.id.ll).visibility = VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.ll).visibility = GONE
        }
    }
}
