/*
 * Fetches the current user from MineService and publishes the outcome into one CallbackData held
 * by the view model. getUserInfo starts the request and returns that holder at once, before any
 * response. The result arrives later as userinfo.data: the user on success, null on error.
 */
package com.lorvarex.mfoot.Ui.Mine

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.MineService
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class MineViewModle : BaseViewModel() {

    /**
     * Set by the fragment and handed to DefaultNetworkObserver.
     */
    var context: Context? = null

    /**
     * A single instance reused by every call, so repeated loads publish into the same holder.
     */
    var userinfo = CallbackData<UserInfo>()

    fun getUserInfo(): CallbackData<UserInfo>? {
        val api = NetworkFactory.createService(MineService::class.java)
        api.getUserInfo()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<UserInfo>(false, context) {
                override fun onResponse(response: UserInfo?) {
                    userinfo.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    // Adds the subscription to BaseViewModel through addDisposable.
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Publishing null lets a listener treat a failed request as a null user.
                    userinfo.data = null
                }
            })
        return userinfo
    }
}
