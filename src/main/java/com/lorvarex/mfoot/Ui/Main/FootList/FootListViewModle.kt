/*
 * Fetches ranking data for a type and hands it to the screen through a CallbackData. The request
 * runs asynchronously: getFootListBean returns footTopBean right away, and its data is set when
 * the response arrives. Each subscription is handed to addDisposable.
 */
package com.lorvarex.mfoot.Ui.Main.FootList

import android.content.Context
import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.FootlistService
import com.lorvarex.mfoot.Base.Bean.FootTopBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable

class FootListViewModle :BaseViewModel(){
    var context: Context? = null
    /**
     * Every call returns this same instance, and each response overwrites its data.
     */
    var footTopBean: CallbackData<FootTopBean> = CallbackData()
    fun getFootListBean(type:Int):CallbackData<FootTopBean>{
        NetworkFactory
            .createService(FootlistService::class.java)
            .getFootlist(type)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<FootTopBean>(false,context){
                override fun onSubscribe(disposable: Disposable) {
                    addDisposable(disposable)
                }

                override fun onResponse(result: FootTopBean?) {
                    footTopBean.data=result
                }
            })

        return footTopBean
    }
}
