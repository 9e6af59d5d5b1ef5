/*
 * Shows the order price and lets the user pay for a measurement with Alipay or WeChat. initView
 * reads the price and order number from the launch bundle, formats the price, wires the four pay
 * buttons and creates the PayTypeViewModel that both payment paths use. A click goes to
 * startAliPay or startPay, and each hands order_sn to the view model. Alipay runs PayTask on a
 * worker thread and posts its result map to mHandler on the main thread. On success both paths
 * open the same next screen, chosen by whether imgurl is empty, and on failure they show a toast.
 * initView must run before any click, because order_sn and the view model are set there.
 */
package com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.TextView

import com.alipay.sdk.app.PayTask
import com.callback.OnChangeCallback
import com.frame.Util.HlUtils
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Bean.CreatOrderAliBean
import com.lorvarex.mfoot.Base.Bean.PayResult
import com.lorvarex.mfoot.Base.Common.BaseActivity
import com.lorvarex.mfoot.Base.Cosntant.Constant
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureStart.MeasureStartSideSplash.MeasureStartSideSplashActivity
import com.lorvarex.mfoot.Ui.Main.Measure.PayTypeViewModel
import kotlinx.android.synthetic.main.activity_measurepay.*

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

//测量支付界面
class MeasurePayActivity : BaseActivity() {

    override fun initLayout(): Int {
        return R.layout.activity_measurepay
    }

    /**
     * Raw price string from the bundle under FLAG_1. It stays null when either extra is missing.
     */
    var price: String?=null
    /**
     * Order number from FLAG_2. Both payment requests send it to the view model.
     */
    var order_sn: String?=null

    override fun initView() {
        setTootbarLeft(R.string.ensure_order)
        if(getBundle()!=null&&getBundle()!!.getString(Constant.FLAG_1)!=null&&getBundle()!!.getString(Constant.FLAG_2)!=null){
            price=getBundle()!!.getString(Constant.FLAG_1)
            // Both values are read only when both extras exist, so the price is never formatted
            // from a null.
            order_sn=getBundle()!!.getString(Constant.FLAG_2)
            (tv_price as TextView).text = String.format(context.getString(R.string.RMB), DecimalFormat("#,##0.00",DecimalFormatSymbols(Locale.US)).format(price!!.toDouble()))
            // Locale.US fixes '.' as the decimal mark, which the indexOf below needs. For example,
            // "1234.5" formats as "1,234.50". With one leading character, '.' sits at index 6, so
            // indexes 1 to 6 ("1,234.") become 30dip and the cents keep the view's size.
            val textSpan = SpannableString(tv_price.text)
            textSpan.setSpan(
                AbsoluteSizeSpan(30, true),
                1,
                tv_price.text.toString().indexOf(".") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )//设置字体大小 true表示前面的字体大小单位为dip

            tv_price.text=textSpan
        }
        iv_wx.setOnClickListener(this)
        tv_wx.setOnClickListener(this)
        iv_ali.setOnClickListener(this)
        tv_ali.setOnClickListener(this)
        // Built after the listeners are set, but clicks can only arrive once initView has
        // returned.
        payTypeViewModel= PayTypeViewModel(context)
    }

    var payTypeViewModel: PayTypeViewModel?=null
    override fun onViewClick(v: View) {
        when(v.id){
            R.id.iv_ali,R.id.tv_ali->{
                startAliPay()
            }
            R.id.iv_wx,R.id.tv_wx->{
                startPay()
            }
        }
    }

    /**
     * Built without a Looper, so it binds to the thread that creates the activity. handleMessage
     * therefore runs on the main thread, where starting activities and showing toasts are allowed.
     */
    @SuppressLint("HandlerLeak")
    val mHandler= object:Handler(){
        override fun handleMessage(msg: Message) {
            if (msg.what==1){
                // The 1 matches msg.what set in startAliPay, and obj is the map returned by payV2.
                var payResult= PayResult(msg.obj as  Map<String?, String?>)
                var resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Same branch as the WeChat success path: a non-empty imgurl leads to the side
                    // splash, otherwise to the prepare screen.
                    if (HlUtils.isNoEmpty(imgurl)){
                        startAct(MeasureStartSideSplashActivity::class.java)
                    }else{
                        startAct(MeasurePrepareActivity::class.java)
                    }
                } else {
                    MyToast.show(context.getString(R.string.measure_payfailed))
                }
            }
        }
    }





    /**
     * 支付宝支付业务
     */
    private fun startAliPay() {
            var data = payTypeViewModel!!.startPayAli(order_sn!!)
            data.setCallback(object : OnChangeCallback<CreatOrderAliBean> {
                override fun onChange(bean: CreatOrderAliBean?) {
                    // A null bean gives no feedback and no payment.
                    if (bean != null) {
                        // 订单数据
                        var info = bean.payment_info
                        val payRunnable = Runnable { //新建任务
                            var alipay =  PayTask(this@MeasurePayActivity)//创建支付宝支付对象
                            // payV2 blocks until the Alipay flow finishes, which is why it runs
                            // off the main thread. true asks Alipay to show its loading UI.
                            var result = alipay.payV2(info, true);//调用支付并接受结果
                            var msg = Message();
                            msg.what = 1;
                            msg.obj = result;
                            // Passes the result back to the main thread through mHandler.
                            mHandler.sendMessage(msg);
                        }

                        // 必须异步调用
                        val payThread = Thread(payRunnable);
                        payThread.start();
                    }
                }
            })
    }


    /**
     * 发起支付
     */
    private fun startPay() {
            var data = payTypeViewModel!!.startPayWx(order_sn!!)
            data.setCallback(object : OnChangeCallback<Boolean> {
                override fun onChange(b:Boolean?) {
                    // Both null and false count as failure.
                    if (b != true) {
                        MyToast.show(context.getString(R.string.measure_payfailed))
                        return
                    }
                    if (HlUtils.isNoEmpty(imgurl)){
                        startAct(MeasureStartSideSplashActivity::class.java)
                    }else{
                        startAct(MeasurePrepareActivity::class.java)
                    }
                }
            })
    }



    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the broadcast receiver held by the view model. The safe call skips it if the
        // view model was never created.
        payTypeViewModel?.unRegisterLocalBroadcastReceiver()
    }

}
