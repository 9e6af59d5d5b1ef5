/*
 * Sends login-related network requests and publishes their results through two LiveData fields for
 * the screen to observe. Each method builds a LoginService from NetworkFactory, passes the call
 * through NetworkObservableTransformer and subscribes a DefaultNetworkObserver built with
 * contexts. Because of that, contexts should be set before any request starts. Every subscription
 * hands its Disposable to addDisposable from BaseViewModel. Logout and SMS-code requests report
 * through isSuccess, and the two login methods report through userBean.
 */
package com.lorvarex.mfoot.Ui.Login

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.lorvarex.mfoot.Base.Api.LoginService
import com.lorvarex.mfoot.Base.Bean.LoginRsp
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class LoginViewModle: BaseViewModel() {

     /**
      * Set only when a password or code login succeeds; a failed login leaves any previous value
      * in place.
      */
     public var userBean = MutableLiveData<LoginRsp>()
     /**
      * Shared by logout and requestSmsCode, so an observer sees true or false without knowing
      * which of the two requests produced it.
      */
     public var isSuccess = MutableLiveData<Boolean>()
     /**
      * Read when each request subscribes its observer, so it must be assigned before calling any
      * request method for the observer to receive it.
      */
     var contexts: Context?=null


     fun logout(){
         NetworkFactory.createService(LoginService::class.java)
            .logout()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(contexts) {
                override fun onSubscribe(d: Disposable) {
                   addDisposable(d)
                }

                override fun onResponse(response: String) {
                    // LiveData.setValue must run on the main thread, so this relies on the
                    // response being delivered there.
                    isSuccess.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isSuccess.value = false
                }

            })
    }


    fun requestSmsCode(phone:String) {
        NetworkFactory.createService(LoginService::class.java)
            .getSmsCode(phone,"mobilelogin")
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(contexts) {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onResponse(response: String) {
                    isSuccess.value = true
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isSuccess.value = false

                }

            })

    }

    fun loginviapwd(phone:String,password:String) {
        NetworkFactory.createService(LoginService::class.java)
            .loginViaPwd(phone,password)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<LoginRsp>(contexts) {
                override fun onResponse(response: LoginRsp) {
                    userBean.value = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                // Only the base error handling runs here; userBean is not touched, so observers
                // get no LiveData signal for a failed password login.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }


            })

    }

    fun loginviacode(phone:String,code:String) {
        NetworkFactory.createService(LoginService::class.java)
            .loginViaCode(phone,code)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<LoginRsp>(contexts) {
                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onResponse(response: LoginRsp) {
                    userBean.value=response
                }

                // Same as the password login: a failure reaches only the base handler and userBean
                // keeps its old value.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

            })

    }
}
