/*
 * Fetches brand comment data for one measurement through FootfitService and posts it into the
 * footFit CallbackData. getFootfit returns that holder before the response arrives, so callers
 * must read the result in its callback. The same holder serves every call. The request's
 * Disposable is registered with BaseViewModel through addDisposable.
 */
package com.lorvarex.mfoot.Ui.Main.Report.FootFit

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.FootfitService
import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class FootFitViewModle : BaseViewModel() {
    /**
     * Must be set before getFootfit, because the context is handed to DefaultNetworkObserver when
     * the request starts.
     */
    var context: Context? = null
    var footFit: CallbackData<ReportBrandCommentBean> = CallbackData()

    fun getFootfit(measure_id: String): CallbackData<ReportBrandCommentBean> {
        NetworkFactory.createService(FootfitService::class.java)
            .getFootlist(measure_id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<ReportBrandCommentBean?>(false, context) {
                override fun onResponse(response: ReportBrandCommentBean?) {
                    footFit.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

            })
        return footFit
    }



}
