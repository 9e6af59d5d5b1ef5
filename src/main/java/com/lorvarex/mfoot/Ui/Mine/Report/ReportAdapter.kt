/*
 * Binds one report row. It fills in the order number and the measuring time, then picks the logo,
 * the order-code visibility and the button text from the item's type string. It also registers the
 * row container as a child click target. The type is compared as a string against "1", "0" and the
 * simple and exclusive constants, so any other value falls through to the last branch and its
 * default settings.
 */
package com.lorvarex.mfoot.Ui.Mine.Report

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.ReportBeanListBean
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class ReportAdapter : BaseGlideAdapter<ReportBeanListBean>(R.layout.item_myreport) {

    override fun convert(helper: GlideViewHolder, item: ReportBeanListBean?) {
        // A blank or missing order_sn is passed as an empty string, so the order-number template
        // still renders, with nothing after its label.
        val format = String.format(mContext.getString(R.string.order_number, if (HlUtils.isNoEmpty(item?.order_sn)) item?.order_sn else ""))
        helper.setText(R.id.tv_order_code, format)
        // When report_time is null, the measuring-time text is not touched and keeps whatever this
        // holder showed when it was last bound.
        if (item?.report_time != null) {
            val sbulTime = Comutil.sbuTime(item?.report_time!!)
            helper.setText(
                R.id.tv_measure_time,
                String.format(mContext.getString(R.string.measure_time_notrim, sbulTime))
            )
        }

        if (item?.type == "1") {//zuanshi
            helper.setImageDrawable(R.id.iv_logo, mContext.resources.getDrawable(R.mipmap.zuanshi))
            helper.setGone(R.id.tv_order_code, true)
            // Only report_status "2" offers viewing the report. Any other status shows the failed
            // label if an error message exists, and the pending label otherwise.
            if (item.report_status == "2") {
                helper.setText(R.id.btn, R.string.order_btn_checkreport)
            } else {
                if (item.report_error_msg.isNotEmpty()) {
                    helper.setText(R.id.btn, R.string.order_btn_willfailed)
                }else{
                    helper.setText(R.id.btn, R.string.order_btn_willreport)
                }
            }
        } else if (item?.type == "0") {
            helper.setImageDrawable(R.id.iv_logo, mContext.resources.getDrawable(R.mipmap.ico_free))
            helper.setGone(R.id.tv_order_code, false)
            helper.setText(R.id.btn, R.string.order_btn_checkreport)
        }else if (item?.type == Constant.MEASURE_TYPE_SIMPLE.toString()) {//简约
            helper.setImageDrawable(R.id.iv_logo, mContext.resources.getDrawable(R.mipmap.ruler_simple))
            helper.setGone(R.id.tv_order_code, false)
            helper.setText(R.id.btn, R.string.order_btn_checkreport)
        } else if (item?.type == Constant.MEASURE_TYPE_EXCLUSIVE.toString()) {//独家开模
            helper.setImageDrawable(R.id.iv_logo, mContext.resources.getDrawable(R.mipmap.ruler_exclusive))
            helper.setGone(R.id.tv_order_code, false)
            helper.setText(R.id.btn, R.string.order_btn_checkreport)
        } else if (item != null) {
            // Any type other than "1", "0", simple or exclusive shows the order code and the
            // "check report" button. A null item only gets a null title.
            helper.setGone(R.id.tv_order_code, false)
            helper.setText(R.id.btn, R.string.order_btn_checkreport)
        }
        helper.setText(R.id.tv_title, item?.type_title)
        // Taps reach the screen through the adapter's child click callback for the container, not
        // through a listener set in this method.
        helper.addOnClickListener(R.id.container)
    }

}
