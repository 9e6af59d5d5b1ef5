/*
 * A FrameLayout that inflates the exclusive-report layout and fills it from a ReportBean passed to
 * setBean. setBean chooses the foot picture from which feet were measured, fills the time, price,
 * comment state, avatar, name and descriptions, and shows owner-only controls when LoginUtil's
 * user id equals the bean's user_id. initTag stores up to eight ReportTagBeans in the tv1..tv8
 * view tags, and showDialog later picks a dialog from the stored tag's type. The dialogs use
 * reportBean with !!, so setBean must run before the user can tap any of them; share and open
 * clicks are passed on to an optional ShareListener.
 */
package com.lorvarex.mfoot.Tool.View

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.frame.Util.DpUitl
import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentSizeListBean
import com.lorvarex.mfoot.Base.Bean.ReportTagBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSplash.MeasureStartSplashActivity
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity2
import com.lorvarex.mfoot.Ui.Main.Report.FootReportDialog
import com.lorvarex.mfoot.Ui.Main.Report.FootReportFitSizeDialog
import com.lorvarex.mfoot.Ui.Main.Report.FootReportSizeDialog
import com.lorvarex.mfoot.Ui.Main.Report.ReportImg.ReportImgActivity
import com.lorvarex.mfoot.sdk.Utils
import com.lorvarex.mfoot.Ui.Mine.UserData.UserDataActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity
import kotlinx.android.synthetic.main.layout_report_exclusivecview.view.*

class ReportExclusiveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int? = 0) : FrameLayout(context, attrs, defStyleAttr!!) {
    // Screen width in pixels, set in init before initview reads it with !! to size iv_foot.
    var width: Int? = 0
    // Written by setFitdatas and setCNcode and returned by getFitdatas; no other code in this
    // class reads it.
    private var fitdatas: List<ReportBrandCommentSizeListBean>?=null
    // When null, taps on tv_share and tv_open do nothing because of the safe calls.
    var shareListeners: ShareListener? = null
    // Null until setBean runs; showDialog, the fit callback and updateUI all read it.
    var reportBean: ReportBean? = null
    var mContext:Context?=null

    // Inflation must come first because initview reaches the child views through the synthetic
    // accessors, which need the inflated children.
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_report_exclusivecview, this, true)
        this.width=context.resources.displayMetrics.widthPixels
        this.mContext = context
        initview(context)
    }


    fun setShareListener(shareListeners: ShareListener) {
        this.shareListeners = shareListeners
    }

    private fun initview(context: Context) {
        dview.start()
        // Sizes iv_foot to a quarter of the screen width minus 20dp, keeping a 230:176 ratio; e.g.
        // width 1080 and dip2px giving 60 yield 255 wide and 255/230*176 ≈ 195 high.
        iv_foot.layoutParams.width = ((width!! - DpUitl.dip2px(context, 20F)) / 4F).toInt()
        iv_foot.layoutParams.height = ((width!! - DpUitl.dip2px(context, 20F)) / 4F / 230 * 176).toInt()
        // The bottom panel's exclusive action goes to updateUI to measure a missing foot, and its
        // fit action opens FootFitActivity2 with the report serialized to JSON under
        // Constant.FLAG_1.
        mpview.setListeners(object : MeasureReportBottomView.clickListener {
            override fun exclusiveClick() {
                updateUI()
            }

            override fun fit() {
                val intent = Intent(context, FootFitActivity2::class.java)
                intent.putExtra(Constant.FLAG_1, Utils.getGson().toJson(reportBean))
                context.startActivity(intent)
            }

        })
        tv_share.setOnClickListener {
            shareListeners?.share()
        }
        tv_open.setOnClickListener {
            shareListeners?.show()
        }
        tv_check_photo.setOnClickListener {
            // Each of the four image URLs is passed through when HlUtils.isNoEmpty accepts it,
            // otherwise an empty string, so ReportImgActivity always gets four non-null strings.
            ReportImgActivity.start(context, if (HlUtils.isNoEmpty(reportBean?.front_image_left)) reportBean?.front_image_left!! else "", if (HlUtils.isNoEmpty(reportBean?.lateral_image_left)) reportBean?.lateral_image_left!! else "",
                    if (HlUtils.isNoEmpty(reportBean?.front_image_right)) reportBean?.front_image_right!! else "", if (HlUtils.isNoEmpty(reportBean?.lateral_image_right)) reportBean?.lateral_image_right!! else "")
        }
        iv_edit.setOnClickListener {
            val intent1 = Intent(context, UserDataActivity::class.java)
            context.startActivity(intent1)
        }
        tv_measureex.setOnClickListener {
            val intent2 = Intent(context, MeasureEntryActivity::class.java)
            context.startActivity(intent2)
        }
        // The cast needs a ReportTagBean in the view tag; initTag stores one in the same step that
        // makes the label visible.
        tv1.setOnClickListener {
            showDialog(tv1.tag as ReportTagBean)
        }
        tv2.setOnClickListener {
            showDialog(tv2.tag as ReportTagBean)
        }
        tv3.setOnClickListener {
            showDialog(tv3.tag as ReportTagBean)
        }
        tv4.setOnClickListener {
            showDialog(tv4.tag as ReportTagBean)
        }
        tv5.setOnClickListener {
            showDialog(tv5.tag as ReportTagBean)
        }
        tv6.setOnClickListener {
            showDialog(tv6.tag as ReportTagBean)
        }
        tv7.setOnClickListener {
            showDialog(tv7.tag as ReportTagBean)
        }
        tv8.setOnClickListener {
            showDialog(tv8.tag as ReportTagBean)
        }
    }

    // Type 2 opens the size dialog, type 3 the fit-size dialog with ico_report7, and any other
    // type the generic dialog, whose icon is set only for types 1 and 4 to 8.
    private fun showDialog(reportTagBean: ReportTagBean) {
        if (reportTagBean.type == 2) {
            // Each dialog is shown first and filled afterwards; all three branches keep this
            // order.
            val footReportSizeDialog = FootReportSizeDialog(mContext !!)
            footReportSizeDialog.show()
            footReportSizeDialog.setReportBean(reportBean!!)
        } else if (reportTagBean.type == 3) {
            val footFitDialog = FootReportFitSizeDialog(mContext !!)
            footFitDialog.show()
            footFitDialog.setFootSizeVisible(false)
            footFitDialog.setReportBean(reportBean!!)
            footFitDialog.setImgview(R.mipmap.ico_report7)
            footFitDialog.setFootSizeVisible(true)
        } else {
            val footReportDialog = FootReportDialog(mContext !!)
            footReportDialog.show()
            // An empty title or remark is replaced by a fixed placeholder, so the dialog never
            // shows blank text.
            footReportDialog.setTitle(if (HlUtils.isNoEmpty(reportTagBean.title)) reportTagBean.title else "无")
            val s = if (HlUtils.isNoEmpty(reportTagBean.remark)) reportTagBean.remark else "无"
            footReportDialog.setContent(s)
            footReportDialog.setFootSizeVisible(false)
            when (reportTagBean.type) {
                1 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report1)
                }
                7 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report3)
                }
                8 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report2)
                }
                6 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report5)
                }
                5 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report8)
                }
                4 -> {
                    footReportDialog.setImgview(R.mipmap.ico_report4)
                }
            }
        }
    }

    // Returns the list as last set by setFitdatas or setCNcode, or null if neither was called.
    fun getFitdatas(): List<ReportBrandCommentSizeListBean>? {
        return fitdatas
    }

    fun setFitdatas(fitdatas: List<ReportBrandCommentSizeListBean>?) {
        this.fitdatas = fitdatas
    }

    /**
     *设置国码参数
     */
    fun setCNcode(fitdatas:List<ReportBrandCommentSizeListBean>){
        // Same effect as setFitdatas, except that the parameter is non-null.
        this.fitdatas=fitdatas
    }

    // Needs non-null create_time, is_comment, avatar and tag, which are all unwrapped with !!.
    fun setBean(bean: ReportBean) {
        this.reportBean = bean
        // Both feet measured shows the full foot image and marks the panel unfinished; one foot
        // shows that side's image; if neither flag is 1, iv_foot keeps the image it already had.
        if (bean.left_ok == 1 && bean.right_ok == 1) {
            mpview.setIsfinish(false)
            iv_foot.setImageDrawable(mContext!!.resources.getDrawable(R.mipmap.ico_foot))
        } else if (bean.left_ok == 1 && bean.right_ok != 1) {
            iv_foot.setImageDrawable(mContext!!.resources.getDrawable(R.mipmap.ico_foot_left))
        } else if (bean.left_ok != 1 && bean.right_ok == 1) {
            iv_foot.setImageDrawable(mContext!!.resources.getDrawable(R.mipmap.ico_foot_right))
        }
        // create_time is formatted by Comutil.sbuTime and placed into the measure_report_time
        // string resource.
        tv_reporttime.text = String.format(mContext!!.getString(R.string.measure_report_time), Comutil.sbuTime(bean.create_time !!))
        // An empty price is sent to the panel as "0".
        mpview.setPriceIsFree(false, if (HlUtils.isNoEmpty(bean.price)) bean.price!! else "0", bean)
        // For non-owners, share, open, photo and edit become INVISIBLE and keep their space, the
        // bottom panel becomes GONE, and only tv_measureex is shown.
        tv_share.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        tv_open.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        mpview.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tv_measureex.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.GONE
        } else {
            View.VISIBLE
        }
        tv_check_photo.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        iv_edit.visibility = if (LoginUtil.getUserId() == bean.user_id) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // is_comment must be non-null.
        if(bean.is_comment!! == "1"){
            mpview.isComment(true)
        }else{
            mpview.isComment(false)
        }
        Comutil.GlideUtilHead(mContext, bean.avatar !!, iv_head)
        tv_name.text = if (HlUtils.isNoEmpty(bean.nickname)) bean.nickname else ""
        // Any show value other than "1", null included, gets the open_no label.
        tv_open.text = if (bean.show == "1") {
            mContext?.getString(R.string.open)
        } else {
            mContext?.getString(R.string.open_no)
        }
        // The description views are only ever made visible here, never hidden, so a later bean
        // with an empty title or content leaves the earlier view visible.
        if (HlUtils.isNoEmpty(bean.title)) {
            tv_des1.visibility = View.VISIBLE
            tv_des1.text = bean.title!!
        }
        if (HlUtils.isNoEmpty(bean.content)) {
            tv_des2.visibility = View.VISIBLE
            if(bean.content!=null&&bean.content!!.isNotEmpty()){
                // Two full-width spaces are put before the content to indent its first line.
                tv_des2.text = "　　${bean.content}"
            }
        }
        //没有获取到尺码
        var code=context.getString(R.string.unkonw_size)
        // When size_normal is non-empty, the label is the first entry's first cnSize plus the
        // child or adult suffix, e.g. cnSize "36" with type "child" gives "36" followed by the
        // child_size text; otherwise it stays unkonw_size.
        if(HlUtils.isNoEmpty(bean.size_normal)){
            code=if (bean.size_normal?.get(0)?.type == "child") {
                bean.size_normal?.get(0)?.sizeItems?.get(0)?.cnSize+context.getString(R.string.child_size)
            }else{
                bean.size_normal?.get(0)?.sizeItems?.get(0)?.cnSize+context.getString(R.string.foot_size)
            }
        }
        initTag(bean.tag !!,code)
    }
    // On API 24 and up it edits the beans in place, so the same objects in reportBean.tag change
    // too: a tag with the fixed foot-code title gets footCode, and every type 2 tag gets a fixed
    // left/right size title. Below API 24 the titles stay as sent.
    private fun initTag(tag: ArrayList<ReportTagBean>, footCode: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tag.stream().forEach {
                if (it.title == "脚码") {
                    it.title=footCode
                }
                if (it.type == 2) {
                    it.title = "左右脚尺寸"
                }
            }
        }
        // Only the first eight tags are shown, one per label in list order; e.g. three tags fill
        // tv1..tv3, and tv4..tv8 keep whatever visibility, text and tag they had before.
        if (tag.size >= 1) {
            tv1.visibility = View.VISIBLE
            tv1.text = if (HlUtils.isNoEmpty(tag[0]?.title)) tag[0]?.title else ""
            tv1.tag = tag[0]
        }
        if (tag.size >= 2) {
            tv2.visibility = View.VISIBLE
            tv2.text = if (HlUtils.isNoEmpty(tag[1]?.title)) tag[1]?.title else ""
            tv2.tag = tag[1]
        }
        if (tag.size >= 3) {
            tv3.visibility = View.VISIBLE
            tv3.text = if (HlUtils.isNoEmpty(tag[2]?.title)) tag[2]?.title else ""
            tv3.tag = tag[2]
        }
        if (tag.size >= 4) {
            tv4.visibility = View.VISIBLE
            tv4.text = if (HlUtils.isNoEmpty(tag[3]?.title)) tag[3]?.title else ""
            tv4.tag = tag[3]
        }
        if (tag.size >= 5) {
            tv5.visibility = View.VISIBLE
            tv5.text = if (HlUtils.isNoEmpty(tag[4]?.title)) tag[4]?.title else ""
            tv5.tag = tag[4]
        }
        if (tag.size >= 6) {
            tv6.visibility = View.VISIBLE
            tv6.text = if (HlUtils.isNoEmpty(tag[5]?.title)) tag[5]?.title else ""
            tv6.tag = tag[5]
        }
        if (tag.size >= 7) {
            tv7.visibility = View.VISIBLE
            tv7.text = if (HlUtils.isNoEmpty(tag[6]?.title)) tag[6]?.title else ""
            tv7.tag = tag[6]
        }
        if (tag.size >= 8) {
            tv8.visibility = View.VISIBLE
            tv8.text = if (HlUtils.isNoEmpty(tag[7]?.title)) tag[7]?.title else ""
            tv8.tag = tag[7]
        }
    }

    // Sets the static BaseActivity.startType and isfree before starting a measure screen: only
    // left measured starts the splash with FOOTRIGHTDOUBLE, only right starts it with
    // FOOTLEFTDOUBLE, and neither starts MeasureStartActivity with FOOTLEFT. When both are
    // measured nothing happens, and a null reportBean falls into the neither case.
    private fun updateUI() {
        if (reportBean?.left_ok == 1 && reportBean?.right_ok != 1) {  //右脚没数据
            BaseActivity.startType = BaseActivity.FOOTRIGHTDOUBLE
            BaseActivity.isfree = false
            val intent0 = Intent(context, MeasureStartSplashActivity::class.java)
            context.startActivity(intent0)
        } else if (reportBean?.left_ok != 1 && reportBean?.right_ok == 1) {  //左脚没数据
            BaseActivity.startType = BaseActivity.FOOTLEFTDOUBLE
            BaseActivity.isfree = false
            val intent0 = Intent(context, MeasureStartSplashActivity::class.java)
            context.startActivity(intent0)
        } else if (reportBean?.left_ok != 1 && reportBean?.right_ok != 1) {  //脚没数据
            BaseActivity.startType = BaseActivity.FOOTLEFT
            BaseActivity.isfree = false
            val intent0 = Intent(context, MeasureStartActivity::class.java)
            context.startActivity(intent0)
        }
    }

    // share is called from tv_share and show from tv_open; the implementer decides what each does.
    interface ShareListener {
        fun share()
        fun show()
    }

    class A(var a:String,var b:String)
}
