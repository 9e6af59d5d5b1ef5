/*
 * Fetches all normal sizes from ReportService and passes the result into a CallbackDataList that
 * the activity observes. getAllNormalSize returns that same list object at once, and the data
 * arrives later through setData, which reaches the callbacks registered on it. context should be
 * set beforehand because it goes to the network observer.
 */
package com.lorvarex.mfoot.Ui.Mine.Size

import android.content.Context
import com.callback.CallbackDataList
import com.lorvarex.mfoot.Base.Api.ReportService
import com.lorvarex.mfoot.Base.Bean.SizeBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserverList
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable

class SizeViewModel : BaseViewModel() {
    var sizeList: CallbackDataList<SizeBean>? = CallbackDataList<SizeBean>()
    var context: Context? = null
    fun getAllNormalSize() : CallbackDataList<SizeBean>?{

        // Each call starts a new request but reuses the same sizeList.
        NetworkFactory.createService(ReportService::class.java)
            .getAllNormalSize()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserverList<SizeBean>(context) {
                override fun onResponse(response: List<SizeBean>) {

                   sizeList?.run {
                       setData(response)
                   }
                }
                override fun onSubscribe(d: Disposable) {
                    // The subscription is registered with the base view model's disposables.
                    addDisposable(d)
                }
            });
        return sizeList!!
    }
}
