/*
 * Fetches the common-problem list from ProblemService and publishes it through a CallbackDataList.
 * requestProblem starts the request and returns the holder at once. onResponse later pushes the
 * list into the holder, and the subscription is registered through addDisposable. Set context
 * before the call, because it is passed to the observer.
 */
package com.lorvarex.mfoot.Ui.Mine.Problem

import android.content.Context
import com.callback.CallbackDataList
import com.lorvarex.mfoot.Base.Api.ProblemService
import com.lorvarex.mfoot.Base.Bean.ProblemBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserverList
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable

class NormalProblemViewModle : BaseViewModel() {

    /**
     * Every call to requestProblem returns this same holder.
     */
    private val probemresp = CallbackDataList<ProblemBean>()
    var context: Context? = null

    fun requestProblem(): CallbackDataList<ProblemBean> {
        val resp = NetworkFactory.createService(ProblemService::class.java).normalProblem()
        resp!!.compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserverList<ProblemBean>(false,context) {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onResponse(response: List<ProblemBean>?) {
                    probemresp.setData(response!!)
                }
            })
        return probemresp
    }

}
