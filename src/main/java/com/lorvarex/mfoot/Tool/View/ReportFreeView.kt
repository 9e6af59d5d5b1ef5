/*
 * Shows a free foot-measurement report: it inflates its layout, wires click handlers once in
 * initView, and setBean fills in lengths, sizes and header and shows or hides controls. Controls
 * are shown or hidden by comparing the logged-in user id with the report's user_id. Click handlers
 * read the stored reportBean when clicked, so they act on whatever report setBean last stored.
 * Most handlers open another activity through the view's context; sharing is handed to an outside
 * ShareListener. setBean must come before any handler that needs report data; until then
 * reportBean is null.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultNotOkActivity
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity2
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity
import com.lorvarex.mfoot.Ui.Main.Report.ReportImg.ReportImgActivity
import com.lorvarex.mfoot.Ui.Web.WebActivity
import com.lorvarex.mfoot.Ui.Web.WebType
import com.lorvarex.mfoot.sdk.Utils
import kotlinx.android.synthetic.main.layout_report_freeview.view.*

//免费测量数据
class ReportFreeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int? = 0
) : FrameLayout(context, attrs, defStyleAttr ?: 0) {

    // Stored by setBean before the UI is filled; the photo and more-brand handlers read it when
    // clicked.
    var reportBean: ReportBean? = null
    var shareListeners: ShareListener? = null
    // Sent as Constant.FLAG_1 to MeasureResultNotOkActivity when the bottom bar's exclusive button
    // is tapped.
    var _isShowRephotoButton: Boolean = false
    // Keeps the constructor context for string lookups in setCNcode and updateUI; updateUI
    // dereferences it with !!.
    var contexts: Context? = null

    // Lets the host decide what sharing does; the share label only calls share() and does nothing
    // if no listener is set.
    interface ShareListener {
        fun share()
    }

    // The layout must be inflated before initView, because the synthetic view references it uses
    // resolve against this view's inflated children.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_freeview, this, true)
        contexts = context;
        initView(context)
    }

    fun setShareListener(shareListeners: ShareListener) {
        this.shareListeners = shareListeners
    }

    fun showReturnMark() {
        mpview.showReturnMark()
    }

    //是否显示继续测量专属鞋楦界面
    fun showRephotoButton(isShowRephotoButton: Boolean) {
        _isShowRephotoButton = isShowRephotoButton
    }

    // Sets the bottom bar texts and registers every click handler, without reading any report data
    // yet.
    private fun initView(context: Context) {
        mpview.setBtn(context.getString(R.string.feel_notok))
        mpview.setContent(context.getString(R.string.your_feel))
        tv_share.setOnClickListener { WebActivity.start(context, WebType.Report_H5) }//展示分享
        mpview.setListeners(object : MeasureReportBottomView.clickListener {
            // Opens the not-OK result screen, carrying the flag from showRephotoButton.
            override fun exclusiveClick() {
                //继续测量
                val intent = Intent(context, MeasureResultNotOkActivity::class.java)
                intent.putExtra(Constant.FLAG_1, _isShowRephotoButton)
                context.startActivity(intent)
            }

            // Opens the fit screen with Constant.FLAG_1 set to true.
            override fun fit() {
                val intent = Intent(context, FootFitActivity::class.java)
                intent.putExtra(Constant.FLAG_1, true)
                context.startActivity(intent)
            }
        })

        tv_share.setOnClickListener {
            shareListeners?.share()
        }
        // Sends the four report image URLs in a fixed order: front left, lateral left, front
        // right, lateral right; any empty or missing one is sent as an empty string.
        tv_check_photo.setOnClickListener {
            ReportImgActivity.start(
                context,
                if (HlUtils.isNoEmpty(reportBean?.front_image_left)) reportBean?.front_image_left!! else "",
                if (HlUtils.isNoEmpty(reportBean?.lateral_image_left)) reportBean?.lateral_image_left!! else "",
                if (HlUtils.isNoEmpty(reportBean?.front_image_right)) reportBean?.front_image_right!! else "",
                if (HlUtils.isNoEmpty(reportBean?.lateral_image_right)) reportBean?.lateral_image_right!! else ""
            )
        }

        // After launching the entry screen, the context is cast to ReportDetailActivity and
        // finished, so the entry screen takes the report's place.
        tv_measureex.setOnClickListener {
            // 测量专属鞋楦
            val intent = Intent(context, MeasureEntryActivity::class.java)
            context.startActivity(intent)
            (context as ReportDetailActivity).finish()
        }
        tv_more_brand.setOnClickListener {
            val intent = Intent(context, FootFitActivity2::class.java)
            // The whole report is passed as JSON text under Constant.FLAG_1.
            intent.putExtra(Constant.FLAG_1, Utils.getGson().toJson(reportBean))
            context.startActivity(intent)
        }
    }

    private fun updateIntent() {
        val report = reportBean
        if (HlUtils.isNoEmpty(report?.relationExclusiveReport)) {//已经有了专属鞋楦，切换到专属鞋楦模式
            val app = MyApplication.getApplication()
            app.setMeasure_id(report?.relationExclusiveReport!!)
            ReportDetailActivity.start(context, true, false)
        } else if (report?.left_ok == 1 && report?.right_ok != 1) {//如果只有左脚是合格的 直接生成专属报告
            if (HlUtils.isNoEmpty(report.front_image_left!!)) {
                BaseActivity.startType = BaseActivity.LEFT
                BaseActivity.isfree = false
                BaseActivity.imgurl = report.front_image_left!!
                val intent = Intent(context, MeasureExclusiveActivity::class.java)
                context.startActivity(intent)
            } else {
                MyToast.show("专属测量失败,自助测量图片为空")
            }
        } else if (report?.left_ok != 1 && report?.right_ok == 1) {//如果只有右脚是合格的 直接生成专属报告
            if (HlUtils.isNoEmpty(report.front_image_right!!)) {
                BaseActivity.startType = BaseActivity.RIGHT
                BaseActivity.isfree = false
                BaseActivity.imgurl = report.front_image_right!!
                val intent = Intent(context, MeasureExclusiveActivity::class.java)
                context.startActivity(intent)
            } else {
                MyToast.show("专属测量失败,自助测量图片为空")
            }

        }
    }

    // updateUI runs before setCNcode, so the China size set by updateUI is replaced by setCNcode's
    // value.
    fun setBean(reportBean: ReportBean) {
        this.reportBean = reportBean
        updateUI(reportBean)
        // Only the report's owner sees the share label, the header bar and the photo button;
        // everyone else sees the measure-exclusive button instead.
        tv_share.visibility =
            if (LoginUtil.getUserId().equals(reportBean.user_id)) View.VISIBLE else View.GONE//展示分享

        mpview.setPriceIsFree(true, "", reportBean)//题头
        mpview.visibility = if (LoginUtil.getUserId().equals(reportBean.user_id))
            View.VISIBLE
        else
            View.GONE
        tv_measureex.visibility =
            if (LoginUtil.getUserId().equals(reportBean.user_id)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        // Comments are enabled only when is_comment is exactly "1".
        if (reportBean.is_comment.equals("1")) {//可以添加备注
            mpview.isComment(true)
        } else {
            mpview.isComment(false)
        }
        // INVISIBLE rather than GONE, so for other users the photo button still takes up its space
        // in the layout.
        tv_check_photo.visibility = if (LoginUtil.getUserId().equals(reportBean.user_id))
            View.VISIBLE
        else
            View.INVISIBLE

        // When the report already links to an exclusive report, the bottom button text changes.
        if (HlUtils.isNoEmpty(reportBean.relationExclusiveReport)) {
            mpview.setBtn(context.getString(R.string.jumto_measure_exclusive))
        }
        setCNcode(reportBean)
    }


    //设置尺码表信息
    fun setCNcode(reportBean: ReportBean) {
        // The three size labels are filled from the first size item of the first size_normal
        // entry; if the list or its items are empty, all three show the unknown-size text.
        var isFound = false
        var isChild: String? = ""
        if (HlUtils.isNoEmpty(reportBean.size_normal)) {
            if (HlUtils.isNoEmpty(reportBean.size_normal?.get(0)?.sizeItems)) {
                if (reportBean.size_normal?.get(0)?.type.equals("child")) {
                    // A child size type adds the child_size text after each size, e.g. cnSize "32"
                    // becomes "32" followed by that text.
                    isChild = contexts?.getString(R.string.child_size)
                }
                isFound = true
                tv_name_chinasize.setText(reportBean.size_normal?.get(0)?.sizeItems?.get(0)?.cnSize + isChild)
                tv_name_ussize.setText(reportBean.size_normal?.get(0)?.sizeItems?.get(0)?.usSize + isChild)
                tv_name_uasize.setText(reportBean.size_normal?.get(0)?.sizeItems?.get(0)?.ukSize + isChild)
            }
        }
        if (!isFound) {
            tv_name_chinasize.setText(contexts?.getString(R.string.unkonw_size))
            tv_name_ussize.setText(contexts?.getString(R.string.unkonw_size))
            tv_name_uasize.setText(contexts?.getString(R.string.unkonw_size))
        }
    }

    private fun updateUI(report: ReportBean) {
        // A missing length is read as "0", and zero means the length is not shown.
        val lentghLeft = Comutil.formatDouble2((if (HlUtils.isNoEmpty(report.foot_length_left)) report.foot_length_left!! else "0").toDouble());
        val lentghRight = Comutil.formatDouble2((if (HlUtils.isNoEmpty(report.foot_length_right)) report.foot_length_right!! else "0").toDouble());
        // With left 245 and right empty, only the left-length string is used; if both are zero,
        // tv_length keeps its earlier text.
        if (lentghLeft != 0.0 && lentghRight != 0.0) {
            tv_length.text = String.format(contexts!!.getString(R.string.footlength_left_right), lentghLeft, lentghRight)
        } else if (lentghLeft != 0.0 && lentghRight == 0.0) {
            tv_length.text = String.format(contexts!!.getString(R.string.footlength_left), lentghLeft)
        } else if (lentghLeft == 0.0 && lentghRight != 0.0) {
            tv_length.text = String.format(contexts!!.getString(R.string.footlength_right), lentghRight)
        }
        // The size comes from size_list, or from brand_recommend when size_list is empty; if
        // size_list has entries but its first size is empty, "0" is kept.
        var size = "0";
        if (HlUtils.isNoEmpty(reportBean?.size_list)) {
            if (HlUtils.isNoEmpty(reportBean?.size_list?.get(0)?.size)) {
                size = reportBean?.size_list?.get(0)?.size!!;

            }
        } else {
            if (HlUtils.isNoEmpty(reportBean?.brand_recommend?.size_list?.getOrNull(0)?.size)) {//推荐的尺码
                size = reportBean?.brand_recommend?.size_list?.get(0)?.size!!;

            }
        }

        tv_name_chinasize.setText(size.toString())
        tv_title_desc.text = report.foot_length_ratio
        // Any gender other than "1" or "2" leaves tv_size_type unchanged.
        if (report.gender.equals("1")) {//1:男  2:女
            tv_size_type.text = "- 男鞋"
        } else if (report.gender.equals("2")) {
            tv_size_type.text = "- 女鞋"
        }
        val measureDesc = report.measure_desc
        // A null or empty description leaves the existing text in place.
        if (measureDesc != null && measureDesc.isNotEmpty()) {
            tv_measure_desc.text = measureDesc
        }
    }
}
