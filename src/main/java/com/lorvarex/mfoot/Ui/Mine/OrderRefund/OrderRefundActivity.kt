/*
 * Shows a refund screen for one order taken from the launch bundle and sends a refund request with
 * a reason. The reason comes from one of three preset strings in a list or from text the user
 * types. The adapter stores the selected row index. Tapping a row saves its text in reason and
 * whitens the text box. Touching the text box clears the row highlight. On confirm, typed text
 * takes precedence over the saved preset, refundOrder is called, and the view model's success
 * LiveData is watched. A true value reports success, sets RESULT_OK and closes the screen.
 */
package com.lorvarex.mfoot.Ui.Mine.OrderRefund

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.frame.View.MyRecycleView
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Interface.OnItemClickListener
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.MeasurePriceStaticView
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Mine.MyOrder.MyOrderViewModle

/**
 * 退款界面
 */
class OrderRefundActivity : BaseActivity() {

    var adapter: RefundReasonAdapter? = null
    var measureViewModle: MeasureViewModle? = null
    var orderViewModle: MyOrderViewModle? = null
    var orderBean: OrderBean? = null
    var datas: ArrayList<String> = ArrayList<String>()
    var reason = ""

    override fun initLayout(): Int {
        return R.layout.activity_orderrefund
    }


    override fun initView() {
        setTootbarLeft(R.string.order_btn_return)
        //1.赋值orderBean 并更新视图
        if (getBundle() != null && getBundle()?.getParcelable<OrderBean>(Constant.FLAG_1) != null) {
            // orderBean is set only when the bundle holds a parcelable under Constant.FLAG_1.
            // Otherwise it stays null and the order header is not filled in.
            orderBean = getBundle()?.getParcelable<OrderBean>(Constant.FLAG_1)
            updateContent()
        }
        // Both view models get the activity context. onViewClick later calls orderViewModle, so
        // these must be set up before the confirm button can be used.
        measureViewModle = getViewModel(MeasureViewModle::class.java)
        measureViewModle?.context = context
        orderViewModle = getViewModel(MyOrderViewModle::class.java)
        orderViewModle?.context = context

    }

    private fun updateContent() {
        // An empty order_sn is shown as "-" so the formatted label is never left blank.
        findViewById<TextView>(R.id.tv_ordernum).setText(String.format(context.getString(R.string.order_number, if (HlUtils.isNoEmpty(orderBean?.order_sn)) orderBean?.order_sn else "-")))
        findViewById<TextView>(R.id.tv_time).setText(String.format(context.getString(R.string.order_creattime, Comutil.sbuTime(orderBean?.create_time!!))))
        // An empty price is shown as "0".
        findViewById<MeasurePriceStaticView>(R.id.mpview).setPrice(false, if (HlUtils.isNoEmpty(orderBean?.price)) orderBean?.price!! else "0", "")

    }

    override fun initData() {
        datas.add(context.getString(R.string.refund_reason_detail1))
        datas.add(context.getString(R.string.refund_reason_detail2))
        datas.add(context.getString(R.string.refund_reason_detail3))
        // Runs before the touch listener is attached, so the adapter already exists when that
        // listener dereferences it with !!.
        updateUI()

        /**
         * 点击输入框处理
         */
        findViewById<EditText>(R.id.et_reason).setOnTouchListener { view, motionEvent ->
            //修改输入框的背景，  默认是选中输入框
            findViewById<LinearLayout>(R.id.ll_et).setBackground(context.getResources().getDrawable(R.drawable.shape_lightblue_cir5))
            findViewById<EditText>(R.id.et_reason).setBackgroundColor(context.getResources().getColor(R.color.tv_lightpurple))
            findViewById<TextView>(R.id.tv_othertitle).setTextColor(context.getResources().getColor(R.color.tv_purple))

            //取消adapter背景选中的状态，重置
            adapter!!.clickPostion = -1

            /**
             * 刷新
             */
            adapter!!.refreshData(datas)
            // Returning false leaves the touch unconsumed, so the EditText still takes focus and
            // opens the keyboard. The row highlight is cleared, but reason keeps any earlier
            // preset, which is sent if the box stays empty.
            false
        }


        // Makes the activity the confirm button's listener. The tap is handled in the tv_ensure
        // branch of onViewClick.
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener(this)
    }

    private fun updateUI() {
        if (adapter == null) {
            // The adapter and its item listener are created only once. Later calls just rebind the
            // same list.
            adapter = RefundReasonAdapter(context, datas)
            //adapter 设置监听
            adapter?.setListener(object : OnItemClickListener {
                override fun itemClick(position: Int) {

                    //标记选中的位置，并且刷新对应的item
                    adapter!!.clickPostion = position
                    adapter!!.refreshData(datas)

                    //输入框修改为白色
                    //点击他项则需要取消用户输入的框  恢复默认设置
                    findViewById<EditText>(R.id.et_reason).setBackgroundColor(context.getResources().getColor(R.color.white))
                    findViewById<LinearLayout>(R.id.ll_et).setBackground(context.getResources().getDrawable(R.drawable.shape_white_cir5))
                    findViewById<TextView>(R.id.tv_othertitle).setTextColor(context.getResources().getColor(R.color.tv_black))
                    //赋值当前选中reason
                    reason = datas[position]

                }

            })
            findViewById<MyRecycleView>(R.id.rv).adapter = adapter
        } else {
            adapter?.refreshData(datas)
        }
    }

    override fun onViewClick(v: View) {

        when (v.id) {
            R.id.tv_ensure -> {

                //1. 如果 原因数据为空，且 输入reason 框中也没有内容  则不让其输入
                if (HlUtils.isEmpty(reason) && HlUtils.isEmpty(findViewById<EditText>(R.id.et_reason).text.toString())) {
                    MyToast.show(context.getString(R.string.refund_reason))
                    return
                }
                //2. 如果 输入的框 中有文字则 reason取 editext中的文字
                if (HlUtils.isNoEmpty(findViewById<EditText>(R.id.et_reason).text.toString())) {
                    // Non-empty typed text overrides a selected preset. For example, picking
                    // detail2 and typing "late" sends "late".
                    reason = findViewById<EditText>(R.id.et_reason).text.toString()
                }
                orderViewModle?.refundOrder(orderBean?.order_sn!!, reason)//这里的 reason 有三种 情况
                // Earlier observers are removed before a new one is added, so repeated confirm
                // taps do not stack success handlers.
                orderViewModle?.isSuccess()?.removeObservers(this)
                orderViewModle?.isSuccess()?.observe(this, object : Observer<Boolean> {
                    override fun onChanged(b: Boolean) {
                        // A false value is ignored and the screen stays open.
                        if (b) {
                            MyToast.show(context.getString(R.string.refund_success))
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                })
            }

        }
    }
}
