/*
 * Binds one order to a list row: its number, creation time, a type icon and label, its price, and
 * the buttons or note that match its status. The type is chosen from order_type first. Only if
 * none of the four order types match does the code fall back to measure_type, and any other
 * combination throws. Each status branch sets the setGone flag for ll_btn, tv_one, tv_two and
 * tv_refund, so a reused row does not keep flags from its previous order. Clicks on tv_one, tv_two
 * and container are registered for the host to handle.
 */
package com.lorvarex.mfoot.Ui.Mine.MyOrder

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class MyOrderAdapter : BaseGlideAdapter<OrderBean?>(R.layout.item_myorder) {
    var clickPostion = 0


    /**
     * Stores the position and calls notifyDataSetChanged, which rebinds every visible row, not
     * only the one that changed.
     */
    fun setClickPostions(clickPostion: Int) {
        this.clickPostion = clickPostion
        notifyDataSetChanged()
    }


    override fun convert(helper: GlideViewHolder, item: OrderBean?) {


        // If order_sn is null or empty, an empty string is passed to the format, so the label
        // still shows, with a blank number.
        helper.setText(
            R.id.tv_number,
            String.format(
                mContext.getString(R.string.order_number),
                if (HlUtils.isNoEmpty(item?.order_sn)) item?.order_sn else ""
            )
        )
        // create_time!! throws if the item or its time is null. Later lines use item without null
        // checks, since it cannot be null past this point.
        helper.setText(
            R.id.tv_time,
            String.format(
                mContext.getString(R.string.order_creattime),
                Comutil.sbuTime(item?.create_time!!)
            )
        )
        // order_type takes priority over measure_type. For example, an order whose order_type
        // matches ORDER_TYPE_SIMPLE always gets the ruler_simple icon, whatever its measure_type
        // is.
        if (Integer.valueOf(item.order_type).equals(Constant.ORDER_TYPE_VIP_SEVEN_DAY)) {
            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.weeklyreport)
            )
            helper.setText(R.id.tv_type, mContext.getString(R.string.vip_7))
        } else       if (Integer.valueOf(item.order_type).equals(Constant.ORDER_TYPE_VIP_NO_LIMIT)) {

            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.zuanshi)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.vip_no_limit))
        } else       if (Integer.valueOf(item.order_type).equals(Constant.ORDER_TYPE_SIMPLE)) {

            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.ruler_simple)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_simple))
        } else  if (Integer.valueOf(item.order_type).equals(Constant.ORDER_TYPE_EXCLUSIVE)) {
            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.ruler_exclusive)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_exclusive))
        }else     if (item.measure_type.equals("0")) {

            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.ico_free)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_free))
        } else if (item.measure_type.equals("1")) {
            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.zuanshi)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_exclusive))
        } else if (item.measure_type.equals(java.lang.String.valueOf(Constant.MEASURE_TYPE_SIMPLE))) {

            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.ruler_simple)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_simple))
        } else if (item.measure_type.equals(java.lang.String.valueOf(Constant.MEASURE_TYPE_EXCLUSIVE))) {
            helper.setImageDrawable(
                R.id.iv_type,
                mContext.getResources().getDrawable(R.mipmap.ruler_exclusive)
            )

            helper.setText(R.id.tv_type, mContext.getString(R.string.measure_exclusive))
        } else {
            // Reached when neither order_type nor measure_type matches a known value. The
            // exception stops the binding of this row.
            throw UnsupportedOperationException()
        }

        helper.setText(
            R.id.tv_price,
            String.format(
                mContext.getString(R.string.RMB),
                if (HlUtils.isNoEmpty(item?.price)) item?.price else ""
            )
        )

        // For status 0, true is passed for ll_btn, tv_one and tv_two and false for tv_refund. The
        // two buttons are labelled cancel and pay.
        if (item.status == 0) {

            helper.setGone(R.id.ll_btn, true)
            helper.setGone(R.id.tv_one, true)
            helper.setGone(R.id.tv_two, true)
            helper.setGone(R.id.tv_refund, false)
            helper.setText(R.id.tv_one, mContext.getString(R.string.order_btn_cancle))
            helper.setText(R.id.tv_two, mContext.getString(R.string.order_btn_pay))

        } else if (item.status == 1) {

            helper.setGone(R.id.ll_btn, true)
            helper.setGone(R.id.tv_one, true)
            helper.setGone(R.id.tv_two, true)
            helper.setGone(R.id.tv_refund, false)
            // When report_status is 4, tv_one is labelled as failed and tv_two gets false.
            // Otherwise the flags are swapped and tv_two is labelled measure now.
            if (item != null && item.report_status == 4) {
                helper.setText(R.id.tv_one, mContext.getString(R.string.order_btn_willfailed))
                helper.setGone(R.id.tv_two, false)
            } else {
                helper.setGone(R.id.tv_two, true)
                helper.setGone(R.id.tv_one, false)
                helper.setText(R.id.tv_two, mContext.getString(R.string.measure_now))
            }


        } else if (item.status == 2) {

            helper.setGone(R.id.ll_btn, true)
            helper.setGone(R.id.tv_one, true)
            helper.setGone(R.id.tv_two, true)

            // If a report exists (report_status 2), tv_one is labelled check report, and tv_two
            // gets false when is_comment is 1 or true otherwise. An ORDER_TYPE_NORMAL order
            // without a report is labelled will-report instead.
            if (item.report_status == 2) {
                helper.setText(R.id.tv_one, mContext.getString(R.string.order_btn_checkreport))
                if (item.is_comment == 1) {
                    helper.setGone(R.id.tv_two, false)
                } else {
                    helper.setGone(R.id.tv_two, true)
                }
            } else if (Integer.valueOf(item.order_type)
                    .equals(Constant.ORDER_TYPE_NORMAL)
            ) {
                helper.setText(R.id.tv_one, mContext.getString(R.string.order_btn_willreport))
                helper.setGone(R.id.tv_two, false)
            } else {

                helper.setGone(R.id.tv_one, false)
                helper.setGone(R.id.tv_two, false)

            }
            // This label is set after the branches, so every status 2 row gets the comment label
            // on tv_two, whichever flag it was given.
            helper.setText(R.id.tv_two, mContext.getString(R.string.order_btn_commentnow))
            helper.setGone(R.id.tv_refund, false)

        } else {
            // For any other status, only tv_refund gets true. A status of -1 shows the cancelled
            // text, and any other value shows the refunded text.
            helper.setGone(R.id.tv_refund, true)
            helper.setGone(R.id.tv_one, false)
            helper.setGone(R.id.tv_two, false)
            helper.setGone(R.id.ll_btn, false)

            if (item != null && item.status == -1) {
                helper.setText(R.id.tv_refund, mContext.getString(R.string.cancel_has))
            } else {
                helper.setText(R.id.tv_refund, mContext.getString(R.string.refund_has))
            }

        }


        // The three ids are registered on every bind, so the host's child-click handler has to
        // tell the clicks apart by view id.
        helper.addOnClickListener(R.id.tv_one).addOnClickListener(R.id.tv_two)
            .addOnClickListener(R.id.container)

    }


}
