/*
 * Starts payment for an order by one of two routes and reports each outcome through a CallbackData
 * holder. Construction builds a MeasureViewModle and both holders, and registers a local broadcast
 * receiver. startPayAli posts the order to creatOrderAli and sets mPayAliResult with the response.
 * startPayWx gets payment info from MeasureViewModle.creatOrder and opens WeChat pay. That result
 * arrives later as a local broadcast, which sets mPayResult. The receiver stays registered until
 * unRegisterLocalBroadcastReceiver is called.
 */
package com.lorvarex.mfoot.Ui.Main.Measure

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.callback.CallbackData
import com.callback.OnChangeCallback
import com.frame.Util.MyToast
import com.lorvarex.mfoot.Base.Api.MeasureService
import com.lorvarex.mfoot.Base.Bean.CreatOrderAliBean
import com.lorvarex.mfoot.Base.Bean.CreatOrderBean
import com.lorvarex.mfoot.Base.Bean.CreatOrderBeanPaymentInfo
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.R
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import io.reactivex.disposables.Disposable

class PayTypeViewModel(context: Context) : BaseViewModel() {

    /**
     * Used by the network observer, for WXAPI creation and to look up the toast text.
     */
    var context: Context? = context
    var measureViewModle: MeasureViewModle? = null
    /**
     * Every call returns the same holder instance, so repeated payments report through one object.
     */
    var mPayAliResult: CallbackData<CreatOrderAliBean>? = null
    var mPayResult: CallbackData<Boolean>? = null
    lateinit var localBroadcastManager: LocalBroadcastManager
    lateinit var weiXinPay: IntentFilter
    lateinit var mbroadcastReceiver: BroadcastReceiver

    /**
     * Registration happens here, so each instance listens from construction onward.
     */
    init {
        measureViewModle = MeasureViewModle()
        measureViewModle!!.context = context
        mPayAliResult = CallbackData()
        mPayResult = CallbackData()
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        weiXinPay = IntentFilter("ACTION_WEI_XIN_PAY")
        mbroadcastReceiver = WeiXinPayBroadcastReceiver()
        // The filter matches both actions, and the receiver treats any matched intent that lacks a
        // true KEY_WEI_XIN_PAY as a failure.
        weiXinPay.addAction("android.intent.action.DOWNLOAD_COMPLETED")
        localBroadcastManager.registerReceiver(mbroadcastReceiver, weiXinPay)
    }

    fun startPayAli(order_sn: String): CallbackData<CreatOrderAliBean> {
        NetworkFactory.createService(MeasureService::class.java).creatOrderAli(order_sn, 2)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<CreatOrderAliBean>(context) {
                override fun onResponse(t: CreatOrderAliBean) {
                    mPayAliResult?.setData(t)
                }

                // Hands the subscription to BaseViewModel's addDisposable.
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
        // Returns before the response arrives, so callers must observe the holder for the data.
        return mPayAliResult!!
    }

    fun startPayWx(order_sn: String): CallbackData<Boolean> {
        var data = measureViewModle?.creatOrder(order_sn)
        data!!.setCallback(object : OnChangeCallback<CreatOrderBean> {
            override fun onChange(data: CreatOrderBean?) {
                // If the order has no payment_info, false is reported at once and WeChat is never
                // opened.
                if (data != null && data.payment_info != null) {
                    startWx(data.payment_info)
                } else {
                    if (mPayResult != null) {
                        mPayResult!!.setData(false)
                    }
                }
            }
        })
        // On the success path, the value only arrives later through WeiXinPayBroadcastReceiver.
        return mPayResult!!
    }

    private fun startWx(payOrderInfo: CreatOrderBeanPaymentInfo?) {
        val msgApi = WXAPIFactory.createWXAPI(context, payOrderInfo?.appid)
        // If WeChat is not installed, only a toast is shown and mPayResult is not set on this
        // path.
        if (msgApi.isWXAppInstalled()) {
            msgApi.registerApp(payOrderInfo?.appid)
            val request = PayReq()
            request.appId = payOrderInfo?.appid
            request.partnerId = payOrderInfo?.partnerid
            request.prepayId = payOrderInfo?.prepayid
            request.packageValue = "Sign=WXPay"
            request.nonceStr = payOrderInfo?.noncestr
            request.timeStamp = payOrderInfo?.timestamp
            request.sign = payOrderInfo?.sign
            msgApi.sendReq(request)
        } else {
            MyToast.show(context?.getString(R.string.install_wx))
        }
    }

    /**
     * Call this when payment handling ends, so the receiver registered in init is released.
     */
    fun unRegisterLocalBroadcastReceiver() {
        if (localBroadcastManager != null && mbroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(mbroadcastReceiver)
        }
    }

    inner class WeiXinPayBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra defaults to false, so it counts as a failed payment.
            if (intent.getBooleanExtra("KEY_WEI_XIN_PAY", false)) {
                mPayResult?.setData(true)
            } else {
                mPayResult?.setData(false)
            }
        }
    }


}
