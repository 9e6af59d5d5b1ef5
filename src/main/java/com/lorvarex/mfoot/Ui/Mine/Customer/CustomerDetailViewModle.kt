/*
 * Requests one page of customer-service records from CustomService and delivers the result through
 * a single CallbackData the activity listens on.
 */
package com.lorvarex.mfoot.Ui.Mine.Customer

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.CustomService
import com.lorvarex.mfoot.Base.Bean.CustomDetailListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class CustomerDetailViewModle : BaseViewModel() {
    var context: Context?=null

    /**
     * Reused across calls, so every page fetched by getCusomterList reaches the same callback.
     */
    var customDetailBean: CallbackData<CustomDetailListBean>? = CallbackData()

    /**
     * Returns the holder before the response exists; onResponse later sets the page, onError sets
     * null after the base handling, and each subscription is registered through addDisposable.
     */
    fun getCusomterList(page: Int):CallbackData<CustomDetailListBean> {
        NetworkFactory.createService(CustomService::class.java)
            .getCusomterList(page)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<CustomDetailListBean>(false,context) {
                override fun onResponse(response: CustomDetailListBean?) {
                    customDetailBean?.setData(response)
                }
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    customDetailBean?.setData(null)
                }
            })
        return customDetailBean!!
    }
}
