/*
 * Sends the SMS-code request and the password-reset request for the find-password screen, and
 * reports each outcome as a Boolean in its own LiveData. Both calls build a LoginService through
 * NetworkFactory and pass it through NetworkObservableTransformer. Each then subscribes with a
 * DefaultNetworkObserver built from context, which the activity sets.
 */
package com.lorvarex.mfoot.Ui.Login.FindPassword

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.lorvarex.mfoot.Base.Api.LoginService
import com.lorvarex.mfoot.Base.Bean.LoginRsp
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

/**
 * isSuccess answers the SMS request and isResetSuccess the reset, so the screen closes only on the reset's answer.
 */
class FindpasswordViewModle : BaseViewModel() {
    var isSuccess = MutableLiveData<Boolean>()
    var isResetSuccess = MutableLiveData<Boolean>()
    var userBean = MutableLiveData<LoginRsp>()
    /**
     * Read when each request is made, not when the view model is created, so it must be set before
     * requestSmsCode or resetpwd is called.
     */
    var context: Context?=null

    fun requestSmsCode(phone: String) {
        NetworkFactory.createService(LoginService::class.java)
            .getSmsCode(phone, "resetpwd")
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(context) {
                override fun onSubscribe(d: Disposable) {
                    // Hands the subscription to addDisposable from BaseViewModel.
                    addDisposable(d)
                }

                override fun onResponse(response: String?) {
                    isSuccess.value = true
                }

                override fun onError(e: Throwable) {
                    // The base error handling runs first, then false is set, and the activity's
                    // observer ignores it.
                    super.onError(e)
                    isSuccess.value = false
                }
            })
    }

    fun resetpwd(phone: String, password: String, code: String) {
        NetworkFactory.createService(LoginService::class.java)
            .resetPwd(phone, password, code)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(context) {
                override fun onResponse(response: String?) {
                    isResetSuccess.value = true
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isResetSuccess.value=false
                }
            })
    }
}
