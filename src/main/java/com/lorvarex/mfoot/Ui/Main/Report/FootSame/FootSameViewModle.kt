/*
 * Fetches the matching records for one measurement through FootSameService and posts them into
 * footSame. getFootsame returns that CallbackData at once, so callers must read the result in its
 * callback. footSame is created once per view model, so every call, including each refresh,
 * reports to the same holder. context must be set before calling, since it goes to
 * DefaultNetworkObserver. The request's Disposable is handed to BaseViewModel.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootSame

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.FootSameService
import com.lorvarex.mfoot.Base.Bean.FootFateListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class FootSameViewModle : BaseViewModel() {
    var context: Context? = null
    var footSame: CallbackData<FootFateListBean> = CallbackData()

    fun getFootsame(measure_id: String): CallbackData<FootFateListBean> {
        NetworkFactory.createService(FootSameService::class.java)
            .getFootSame(measure_id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<FootFateListBean?>(false, context) {
                override fun onResponse(response: FootFateListBean?) {
                    footSame.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // On failure null is posted, so holders of the returned CallbackData are still
                // notified that the request has ended.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    footSame.setData(null)
                }
            })
        return footSame
    }



}
