/*
 * A view model that sends three phone-number requests through LoginService: an SMS code for
 * registration, registration itself, and binding a mobile number. Each call creates the service
 * from NetworkFactory, applies NetworkObservableTransformer, and subscribes with a
 * DefaultNetworkObserver built from the context field, which stays null until something assigns
 * it. Results are published on LiveData: isSuccess for the SMS request, and userBean for both
 * register and bindMobile. Each subscription's Disposable is passed to BaseViewModel's
 * addDisposable.
 */
package com.lorvarex.mfoot.Ui.Login.Register

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.lorvarex.mfoot.Base.Api.LoginService
import com.lorvarex.mfoot.Base.Bean.LoginRsp
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class RegisterViewModle : BaseViewModel() {

    //发送短信结果
    var isSuccess = MutableLiveData<Boolean>()

    //登陆用户信息
    var userBean = MutableLiveData<LoginRsp>()

    var context: Context? = null


    /**
     * 请求短信
     */
    fun requestSmsCode(phone: String) {
        NetworkFactory.createService(LoginService::class.java)
            .getSmsCode(phone, "register")
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(context) {
                // The response body is ignored, so any delivered response counts as success,
                // including a null one.
                override fun onResponse(response: String?) {
                    isSuccess.value = true
                }

                override fun onError(e: Throwable) {
                    // The base observer's error handling runs first, and only then is the failure
                    // published.
                    super.onError(e)
                    isSuccess.value = false
                }

                override fun onSubscribe(d: Disposable) {
                    // This replaces the base onSubscribe, so the only thing done with the
                    // Disposable is handing it to the view model.
                    addDisposable(d)
                }
            })
    }

    /**
     * 注册
     */
    fun register(phone: String, password: String, code: String) {
        NetworkFactory.createService(LoginService::class.java)
            .register(phone, password, code)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<LoginRsp>(context) {
                override fun onResponse(response: LoginRsp?) {
                    userBean.value = response
                }

                override fun onError(e: Throwable) {
                    // A failed registration only gets the base handling, and userBean is left
                    // unchanged, so its observers receive nothing on failure.
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }

    /**
     * 绑定手机接口
     */
    fun bindMobile(phone: String, password: String, code: String) {
        // This follows the same path as register but calls a different endpoint, and it also
        // publishes to userBean.
        NetworkFactory.createService(LoginService::class.java)
            .bindMobile(phone, password, code)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<LoginRsp>(context) {
                override fun onResponse(response: LoginRsp?) {
                    userBean.value = response
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
    }
}
