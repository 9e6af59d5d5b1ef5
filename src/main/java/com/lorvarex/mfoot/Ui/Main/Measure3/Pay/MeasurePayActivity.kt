/*
 * Lets the user pick WeChat or Alipay and one of three price blocks, then pays. Prices load in
 * initData and refill the blocks, and initBlock copies the chosen block's price into price and the
 * button label. Tapping pay asks the server to start a measurement with an order type from the
 * block. The reply's order number goes to the chosen payment channel, and its result ends in
 * doOnPaied. payStatus tracks only the single simple-measurement purchase, moving from
 * EnterPay_Simple to PayFail_Simple or HasPaied_Simple.
 */
package com.lorvarex.mfoot.Ui.Main.Measure3.Pay

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import com.alipay.sdk.app.PayTask
import com.callback.CallbackData
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Api.MeasureService
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean
import com.lorvarex.mfoot.Base.Bean.PayResult
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.LoginUtil
import com.lorvarex.mfoot.Tool.Util.UnlockUtil
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureViewModle
import com.lorvarex.mfoot.Ui.Main.Measure.PayTypeViewModel
import com.lorvarex.mfoot.Ui.Web.WebViewModle
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_measure_pay.*

class MeasurePayActivity:BaseActivity(){

    // 1 selects WeChat (startPay) and 2 selects Alipay (startAliPay); any other value makes
    // doCallback throw.
    var payWay = 1
    // Block 1 is a single measurement, 2 the seven-day VIP and 3 the unlimited VIP; doPay maps
    // them to order types 0, 1 and 2.
    var payBlock = 2  //默认选中
    var price:String?=null
    var order_sn:String?=null
    var payTypeViewModel:PayTypeViewModel?=null
    lateinit var measureViewModle:MeasureViewModle
    // Leaves Init only when block 1 is bought for a simple-type session.
    var payStatus = PayStatus.Init
    var viewModle: WebViewModle? = null

    override fun initLayout(): Int {
        return R.layout.activity_measure_pay
    }

    override fun initView() {
        setTootbarLeft(R.string.pay_way)


        // The block is taken from the bundle only when a bundle exists; otherwise the default of 2
        // stays.
        val integer = getBundle()?.getInt(Constant.FLAG_1)
        if (null != integer) {
            payBlock = integer
        }

        radio_wx.setOnClickListener(this)
        radio_ali.setOnClickListener(this)
        block_1.setOnClickListener(this)
        block_2.setOnClickListener(this)
        block_3.setOnClickListener(this)
        tv_pay.setOnClickListener(this)

        initPayWay(payWay)
        initBlock(payBlock)

        // Must be set before initData, which reads measureViewModle without a null check because
        // it is lateinit.
        measureViewModle  = getViewModel(MeasureViewModle::class.java)
        measureViewModle.context = context
        payTypeViewModel = PayTypeViewModel(context)
    }

    override fun initData() {
        // Block 1's price depends on the session's measure type; a session that is neither simple
        // nor exclusive gets an empty price, so block 1 can never be paid for.
        measureViewModle.getMeasurePrice3().setCallback {
            if (sessionInfo.measureType === MeasureType.simple) {
                block_1.setPrice(it.once_simple_price)
            } else if (sessionInfo.measureType === MeasureType.exclusive) {
                block_1.setPrice(it.once_exclusive_price)
            } else {
                block_1.setPrice("")
            }
            block_2.setPrice(it.vip_seven_day_price)
            block_3.setPrice(it.vip_no_limit_price)

            // Re-runs the selection now that prices exist; the call in initView ran before
            // loading, so price and the button text held whatever the blocks showed then.
            initBlock(payBlock)
        }
    }

    private fun initPayWay(way:Int) {
        when (way) {
            1 -> {
                radio_wx.isSelected = true
                radio_ali.isSelected=false
                payWay = 1
            }
            2 -> {
                radio_wx.isSelected = false
                radio_ali.isSelected=true
                payWay = 2
            }
        }
    }

    private fun initBlock(block:Int) {
        block_1.setSelectedColor(false)
        block_2.setSelectedColor(false)
        block_3.setSelectedColor(false)

        when(block){
            1->{
                block_1.setSelectedColor(true)
                tv_pay.text = "立即支付 " + block_1.getPrice() + " 元"
                price = block_1.getPrice()
                payBlock = 1
            }
            2->{
                block_2.setSelectedColor(true)
                tv_pay.text = "立即支付 " + block_2.getPrice() + " 元"
                price = block_2.getPrice()
                payBlock = 2
            }
            3->{
                block_3.setSelectedColor(true)
                tv_pay.text = "立即支付 " + block_3.getPrice() + " 元"
                price = block_3.getPrice()
                payBlock = 3
            }
        }
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            R.id.radio_wx -> initPayWay(1)
            R.id.radio_ali -> initPayWay(2)
            R.id.block_1 -> initBlock(1)
            R.id.block_2 -> initBlock(2)
            R.id.block_3 -> initBlock(3)
            R.id.tv_pay -> doPay()
        }
    }

    private fun doPay() {
        // An empty price means prices have not arrived or block 1 has none, so the tap is ignored.
        if(price.isNullOrEmpty()) return
        when(payBlock){
            1->{
                doPayForUsageTime()
            }
            2->{
                doPayForVIPUser_sevenDay()
            }
            3->{
                doPayForVIPUser_noLimit()
            }
            else -> throw UnsupportedOperationException()
        }
    }

    private fun doPayForUsageTime(){
        startMeasure(0)
    }

    private fun doCallback(response:MeasureStartBean?){
        if (!UnlockUtil.isUnlock()) {
            Toast.makeText(context, R.string.unlock_first, Toast.LENGTH_LONG).show()
            return
        }

        // Without an order number there is nothing to pay, so the flow stops here silently.
        if(response?.payment_info ==null || !HlUtils.isNoEmpty(response.payment_info.order_sn))return

        if (HlUtils.isNoEmpty(response.measure_id)) {
            // Stored for the next startMeasure2 request, which sends the application's current
            // measure_id.
            MyApplication.getApplication().measure_id = response.measure_id
        } else {
            MyToast.show("测量id获取失败,请重新获取")
        }

        // Read with !! by startPay and startAliPay, so it must be set before either runs.
        order_sn = response.payment_info.order_sn

        when(payWay){
            1->{
                startPay()
            }
            2->{
                startAliPay()
            }
            else -> throw UnsupportedOperationException()
        }

        // Set after the payment call is made; for Alipay the result arrives later through
        // mHandler, so the status is already EnterPay_Simple when it is checked there.
        if(payBlock==1&&sessionInfo.measureType === MeasureType.simple){
            payStatus = PayStatus.EnterPay_Simple
        }
    }

    private fun doPayForVIPUser_sevenDay(){
        startMeasure(1)
    }

    private fun doPayForVIPUser_noLimit(){
        startMeasure(2)
    }

    private fun startMeasure(orderType:Int) {
        start2(orderType).setCallback{
            doCallback(it)
        }
    }

    fun start2(orderType:Int):CallbackData<MeasureStartBean> {
        // Converts the session's measure type into the value the start request expects.
        val  measureType = BaseActivity.convertMeasureLogType(sessionInfo.measureType)


        NetworkFactory.createService(MeasureService::class.java)
                .startMeasure2(measureType,orderType,MyApplication.getApplication().measure_id)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<MeasureStartBean>(false,context){
                    override fun onResponse(data: MeasureStartBean?) {
                        // The reply lands in the shared startBean, which is the same object
                        // returned below and given a callback by startMeasure.
                        measureViewModle.startBean?.data = data
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Hands the subscription to the view model, which stores it through
                        // addDisposable.
                        measureViewModle.addDisposable(d)
                    }
                })

        // Returned at once, before the network reply arrives; the caller attaches its callback to
        // this object.
        return measureViewModle.startBean!!
    }

    /**
     * 发起支付宝支付
     */
    private fun startAliPay() {
        val callbackData = payTypeViewModel!!.startPayAli(order_sn!!)
        callbackData.setCallback {
            if (null != it) {
                // 将后台返回的发给支付宝
                val orderInfo = it.payment_info
                val alipay = Runnable {
                    val alipay = PayTask(this@MeasurePayActivity)
                    // payV2 blocks until the payment ends, so it runs on the new thread; true is
                    // passed as its second argument.
                    val result = alipay.payV2(orderInfo, true)

                    val msg = Message()
                    // The result map is posted with what = 1, the only code mHandler handles.
                    msg.what = 1
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }

                // 必须异步调用
                val alipayThread = Thread(alipay)
                alipayThread.start()
            }
        }
    }

    /**
     * 发起微信支付
     */
    private fun startPay() {
        val callbackData = payTypeViewModel!!.startPayWx(order_sn!!)
        callbackData.setCallback{
            // A true result counts as paid; otherwise only a pending simple purchase is marked
            // failed, and no message is shown, unlike the Alipay path.
            if (it) {
                doOnPaied()
            }else {
                if (payStatus == PayStatus.EnterPay_Simple) {
                    payStatus = PayStatus.PayFail_Simple
                }
            }
        }
    }

    private fun doOnPaied(){
        // Only a pending simple purchase changes state; for other blocks payStatus stays as it
        // was.
        if(payStatus == PayStatus.EnterPay_Simple){
            payStatus = PayStatus.HasPaied_Simple
        }

        // Both VIP blocks save the same VIP level; block 1 only pays for one measurement and
        // leaves the level unchanged.
        when (payBlock) {
            2 -> LoginUtil.saveLevel(context, Constant.LEVEL_VIP)

            3 -> LoginUtil.saveLevel(context, Constant.LEVEL_VIP)
        }

        // Every successful payment, from either channel, continues to the measurement preparation
        // screen.
        startAct(MeasurePrepareActivity::class.java)
    }

    // Created with the no-argument constructor while the activity is built, so handleMessage runs
    // on that thread rather than on the Alipay thread.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val payResult = PayResult(msg.obj as Map<String?, String?>)

                    // Only the status string "9000" is treated as success; any other status counts
                    // as a failure and shows the payment-failed message.
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        doOnPaied()
                    }else {
                        if (payStatus == PayStatus.EnterPay_Simple) {
                            payStatus = PayStatus.PayFail_Simple
                        }
                        MyToast.show(this@MeasurePayActivity.context.getString(R.string.measure_payfailed))
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the receiver that PayTypeViewModel registered, so it does not outlive this
        // activity.
        payTypeViewModel?.unRegisterLocalBroadcastReceiver()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun finish() {
        super.finish()
    }

    // Init is the starting state; the three _Simple states are reached only on the block 1,
    // simple-type path.
    enum class PayStatus {
        Init, EnterPay_Simple, PayFail_Simple, HasPaied_Simple
    }
}
