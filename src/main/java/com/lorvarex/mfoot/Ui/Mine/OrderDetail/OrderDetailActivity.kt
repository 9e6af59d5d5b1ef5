/*
 * Shows one order's details and the two actions its status allows. initView reads an order id from
 * the launch bundle under Constant.FLAG_1 and asks MyOrderViewModle for the details. Its callback
 * passes the result to updateUI, which stores it in orderDetailBean and fills the labels.
 * onViewClick reads that stored order to choose between cancel, pay, refund, measure and comment.
 * When a screen started with Constant.FLAG_RESQUEST1 returns RESULT_OK, this screen also returns
 * RESULT_OK and closes.
 */
package com.lorvarex.mfoot.Ui.Mine.OrderDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Dialog.WarningDialog
import com.lorvarex.mfoot.Tool.Interface.IEnsureListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureUserInfo.MeasureUserInfoActivity
import com.lorvarex.mfoot.Ui.Main.Measure3.Pay.MeasurePayActivity
import com.lorvarex.mfoot.Ui.Main.Report.CommentReport.CommentReportActivity
import com.lorvarex.mfoot.Ui.Mine.MyOrder.MyOrderViewModle
import com.lorvarex.mfoot.Ui.Mine.OrderRefund.OrderRefundActivity
import kotlinx.android.synthetic.main.activity_orderdetail.*

class OrderDetailActivity : BaseActivity() {

    // Obtained in initView and null before it runs, which is why every call on it is safe-called.
    var viewModle: MyOrderViewModle? = null

    var id: Int = 0

    override fun initView() {
        setTootbarLeft(R.string.order_detail)
        viewModle = getViewModel(MyOrderViewModle::class.java)
        viewModle?.context = context
        tv_left.setOnClickListener(this)
        tv_right.setOnClickListener(this)
        if (getBundle() != null) {
            // An id of 0 loads nothing, so orderDetailBean stays null and both buttons do nothing
            // when clicked.
            if (getBundle()?.getInt(Constant.FLAG_1) == 0) {

            } else {
                // A null bean from the callback is ignored, so the screen keeps its layout
                // defaults.
                viewModle?.getOrderDetail(getBundle()!!.getInt(Constant.FLAG_1))?.setCallback(object : OnChangeCallback<OrderBean> {
                    override fun onChange(bean: OrderBean?) {
                        if (bean != null) {
                            updateUI(bean)
                        }
                    }
                })
            }
        }
    }

    private fun updateUI(order: OrderBean?) {
        orderDetailBean = order
        // True only when measure_type is exactly "0"; this flag is the first argument to
        // mpview.setPrice.
        var status = order?.measure_type == "0"
        // A missing or empty price is shown as "0"; the same fallback is used on the next two
        // lines.
        mpview.setPrice(status, if (HlUtils.isNoEmpty(order?.price)) order?.price!! else "0", "")
        playout.setMeasurePrice(String.format(if (HlUtils.isNoEmpty(order?.price)) order?.price!! else "0"))
        playout.setPayPrice(String.format(if (HlUtils.isNoEmpty(order?.price)) order?.price!! else "0"))
        // Statuses other than 0, 1 and 2 leave the button labels as the layout sets them.
        if (order != null && order.status == 0) {
            tv_left.setText(context.getString(R.string.order_btn_cancle))
            tv_right.setText(context.getString(R.string.order_btn_pay))
        } else if (order != null && order.status == 1) {
            tv_left.setText(context.getString(R.string.order_btn_return))
            tv_right.setText(context.getString(R.string.measure_now))
        } else if (order != null && order.status == 2) {
            tv_left.setText(context.getString(R.string.order_btn_checkreport))
            tv_right.setText(context.getString(R.string.order_btn_commentnow))
        }
        playout.setivVisible(false)
        tv_ordernum.setText(String.format(context.getString(R.string.order_number, if (HlUtils.isNoEmpty(order?.order_sn)) order?.order_sn else "-")))
        // The !! needs both order and its create_time to be non-null, or updateUI throws a
        // NullPointerException here.
        tv_time.setText(String.format(context.getString(R.string.order_creattime, Comutil.sbuTime(order?.create_time!!))))
        tv_order_flow.setText(String.format(context.getString(R.string.order_flow), if (HlUtils.isNoEmpty(order?.order_sn)) order?.order_sn!! else "0"))
        // Each optional time row is only made visible when its value is non-empty; nothing here
        // hides a row again.
        if (HlUtils.isNoEmpty(order?.paid_time)) {
            tv_order_time.setVisibility(View.VISIBLE)
            tv_order_time.setText(String.format(context.getString(R.string.pay_time_order), order?.paid_time!!))
        }
        if (HlUtils.isNoEmpty(order?.test_time)) {
            tv_measure_time.setVisibility(View.VISIBLE)
            tv_measure_time.setText(String.format(context.getString(R.string.measure_time), order?.test_time!!))
        }
        if (HlUtils.isNoEmpty(order?.report_time)) {
            tv_order_maketime.setVisibility(View.VISIBLE)
            tv_order_maketime.setText(String.format(context.getString(R.string.report_created), order?.report_time!!))
        }
        // The cancel time shares tv_order_maketime with the report time, so when both are set the
        // cancel text replaces the report text.
        if (HlUtils.isNoEmpty(order?.cancel_time)) {
            tv_order_maketime.setVisibility(View.VISIBLE)
            tv_order_maketime.setText(String.format(context.getString(R.string.measure_cancletime), order?.cancel_time!!))
        }

    }

    // Set only by updateUI, so it is null until the details arrive and clicks before then match no
    // branch.
    var orderDetailBean: OrderBean? = null
    override fun onViewClick(v: View) {
        when (v.getId()) {
            R.id.tv_left -> {
                // Left button: status 0 asks to cancel, status 1 opens the refund screen with the
                // whole order as a parcel, and status 2 does nothing.
                if (orderDetailBean != null && orderDetailBean?.status == 0) {
                    showCancleDialog()
                } else if (orderDetailBean != null && orderDetailBean?.status == 1) {
                    val bundle = Bundle()
                    bundle.putParcelable(Constant.FLAG_1, orderDetailBean)
                    startActForResult(OrderRefundActivity::class.java, bundle, Constant.FLAG_RESQUEST1)
                } else if (orderDetailBean?.status == 2) {

                }
            }
            R.id.tv_right -> {
                // Right button: status 0 opens payment with price and order_sn, status 1 starts
                // measuring, and status 2 opens the comment screen.
                if (orderDetailBean != null && orderDetailBean?.status == 0) {
                    val bundle = Bundle()
                    bundle.putString(Constant.FLAG_1, orderDetailBean?.price)
                    bundle.putString(Constant.FLAG_2, orderDetailBean?.order_sn)
                    startAct(MeasurePayActivity::class.java, bundle)
                } else if (orderDetailBean != null && orderDetailBean?.status == 1) {
                    // Clears the shared BaseActivity.isfree flag before the measuring flow starts.
                    BaseActivity.isfree = false
                    startAct(MeasureUserInfoActivity::class.java)
                } else if (orderDetailBean != null && orderDetailBean?.status == 2) {
                    // The comment screen receives no order in its bundle; the measure id is placed
                    // on the application object instead.
                    MyApplication.getApplication().setMeasure_id(orderDetailBean?.measure_id)
                    val bundle = Bundle()
                    bundle.putString(Constant.FLAG_1, if (HlUtils.isNoEmpty(orderDetailBean?.price)) orderDetailBean?.price else "0")
                    bundle.putBoolean(Constant.FLAG_2, false)
                    startActForResult(CommentReportActivity::class.java, bundle, Constant.FLAG_RESQUEST1)
                }
            }
        }
    }

    private fun showCancleDialog() {
        var dialog = WarningDialog(context)
        dialog.msg = context.getString(R.string.iscancleorder)
        dialog.setLisener(object : IEnsureListener {
            override fun Ensure() {
                // The !! holds because this dialog is only opened from the status 0 branch, which
                // checks that orderDetailBean is non-null.
                viewModle?.cancleOrder(orderDetailBean!!.id)
                // Old observers are removed first so that confirming twice does not stack
                // observers that would each toast and finish.
                viewModle?.isSuccess()?.removeObservers(this@OrderDetailActivity)
                viewModle?.isSuccess()?.observe(this@OrderDetailActivity, Observer {
                    // A false result leaves the screen open without any message.
                    if (it) {
                        MyToast.show(context.getString(R.string.cancle_success))
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
            }
        })
        dialog.show()
    }

    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_orderdetail
    }

    // Refund and comment screens both use Constant.FLAG_RESQUEST1; a RESULT_OK from either is
    // passed on to this screen's caller.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Constant.FLAG_RESQUEST1 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
