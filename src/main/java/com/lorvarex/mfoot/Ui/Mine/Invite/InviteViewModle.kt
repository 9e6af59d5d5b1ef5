/*
 * Fetches the invite list over the network and delivers it through a CallbackData field. Each
 * getInviteList call starts a new request and returns the same invitebean. Callers attach a
 * callback to the returned object, and onResponse assigns the response to its data.
 */
package com.lorvarex.mfoot.Ui.Mine.Invite

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.InviteSevice
import com.lorvarex.mfoot.Base.Bean.InviteListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class InviteViewModle: BaseViewModel() {

    /**
     * Handed to the network observer, so set it before calling getInviteList.
     */
    var context: Context? = null

    /**
     * Shared by every call, so a later response replaces the earlier data.
     */
    var invitebean= CallbackData<InviteListBean>()

    fun getInviteList(): CallbackData<InviteListBean> {
        NetworkFactory.createService(InviteSevice::class.java)
            .getInvite()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<InviteListBean>(false, context) {
                override fun onResponse(response: InviteListBean?) {

                    invitebean.data=response
                }

                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription with the base view model through addDisposable.
                    addDisposable(d)
                }

                override fun onError(throwable: Throwable) {
                    // Errors go to the default observer handling, and invitebean is not updated.
                    super.onError(throwable)


                }
            })
        return invitebean
    }
}
