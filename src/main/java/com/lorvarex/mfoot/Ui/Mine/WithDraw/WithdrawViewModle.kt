/*
 * Sends withdrawal requests and loads pages of withdrawal history from WithdrawService, reporting
 * through CallbackData holders it keeps and returns at once. withDraw writes true into isSuccess
 * on a response and false on an error. getwithDrawlist writes the page into withdrawBean, or null
 * on an error. Both holders are reused, so a repeated call delivers into the same object earlier
 * callers still hold. context should be set before calling, because each observer is built with
 * it.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDraw

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.WithdrawService
import com.lorvarex.mfoot.Base.Bean.WithdrawListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class WithdrawViewModle : BaseViewModel() {
    var context: Context? = null
    var withdrawBean: CallbackData<WithdrawListBean?>? = CallbackData()
    var isSuccess: CallbackData<Boolean?>? = CallbackData()

    /**
     * platform is the channel number as text, for example "2" when the dialog's Alipay button was
     * chosen.
     */
    fun withDraw(amount: String, platform:String,account: String):CallbackData<Boolean?>? {
        NetworkFactory.createService(WithdrawService::class.java)
                .getWithDraw(amount, platform, account)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<String?>(context) {
                    // The body is not read, so any successful response sets true.
                    override fun onResponse(response: String?) {
                        if (isSuccess != null) {
                            isSuccess!!.setData(true)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (isSuccess != null) {
                            isSuccess!!.setData(false)
                        }
                    }
                })
        return  isSuccess!!
    }

    /**
     * page is passed through unchanged; on an error the holder receives null, so a failed load
     * reaches the caller as null data.
     */
    fun getwithDrawlist (starttime:String, endtime:String, page:Int):CallbackData<WithdrawListBean?>?{

        NetworkFactory.createService(WithdrawService::class.java)
                .getWithDrawList(starttime,endtime,page)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<WithdrawListBean?>(false,context) {
                    override fun onResponse(response: WithdrawListBean?) {
                        if (withdrawBean != null) {
                            withdrawBean!!.setData(response)
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        if (withdrawBean != null) {
                            withdrawBean!!.setData(null)
                        }
                    }
                })
        return withdrawBean!!
    }

}
