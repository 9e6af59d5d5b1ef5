/*
 * Fetches WebBean page data from AboutService and hands it back through a CallbackData holder.
 * Both the about getter and examples start a network request on every call, return the shared
 * holder at once, and fill it with setData when the response arrives. Because they share one
 * holder, a later response overwrites an earlier one. context must be set before a request starts,
 * because it is passed to each observer.
 */
package com.lorvarex.mfoot.Ui.Web

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.AboutService
import com.lorvarex.mfoot.Base.Bean.WebBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class WebViewModle : BaseViewModel() {
    var context: Context? = null
    /**
     * The one holder for every request, whether it came from about or examples.
     */
    private val aboutBean = CallbackData<WebBean>()

    /**
     * A property read here is not cached: each access sends a new aboutUs request.
     */
    val about: CallbackData<WebBean>
        get() {

            val service = NetworkFactory.createService(AboutService::class.java)
            service
                .aboutUs()
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<WebBean>(false, context) {
                    override fun onSubscribe(d: Disposable) {
                        // Each subscription is registered with the base view model's
                        // addDisposable.
                        addDisposable(d)
                    }

                    override fun onResponse(response: WebBean) {
                        aboutBean.setData(response)
                    }
                })


            return aboutBean
        }

    /**
     * index is the WebType code; WebActivity calls this for codes without a fixed address.
     */
    fun examples(index: Int): CallbackData<WebBean> {
        val service = NetworkFactory.createService(AboutService::class.java)
        service
            .examples(index)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<WebBean>(false, context) {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onResponse(response: WebBean) {
                    aboutBean.setData(response)
                }
            })

        return aboutBean

    }
}
