/*
 * Loads area lists and common parameters from UserDataService and submits profile changes, each by
 * creating the service through NetworkFactory, composing NetworkObservableTransformer and
 * subscribing a DefaultNetworkObserver subclass. Results go into holders the view model owns and
 * returns at once, so the caller gets the holder right away and the data arrives later through it.
 * Both getArea overloads write into the same areaDatas, so their results replace each other in one
 * holder. Every subscription is handed to addDisposable from BaseViewModel. context should be set
 * before any call, because it is read when each observer is built.
 */
package com.lorvarex.mfoot.Ui.Mine.UserData

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.callback.CallbackData
import com.callback.CallbackDataList
import com.lorvarex.mfoot.Base.Api.UserDataService
import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.Base.Bean.CommonBean
import com.lorvarex.mfoot.Base.Bean.UserBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserverList
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class UserDataViewModle : BaseViewModel() {
    /**
     * Read when each observer is constructed, so a value set later only affects requests made
     * after it.
     */
    var context: Context? = null
    /**
     * Shared by both getArea overloads, so a response from one replaces whatever the other stored.
     */
    var areaDatas: CallbackDataList<AreaBean?> = CallbackDataList()

    /**
     * Only updateUserInfo writes this: true on a response, false on an error.
     */
    var isSuccess : MutableLiveData<Boolean> = MutableLiveData()
    var commonBean: CallbackData<CommonBean?> = CallbackData()

    /**
     * Returns areaDatas before the request finishes, and the list reaches it later through
     * setData.
     */
    fun getArea():CallbackDataList<AreaBean?>{

        NetworkFactory.createService(UserDataService::class.java)
                .getArea()
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserverList<AreaBean>(false,context) {
                    override fun onResponse(response: MutableList<AreaBean>?) {

                        areaDatas.setData(response!!)
                    }

                    override fun onSubscribe(d: Disposable) {

                        addDisposable(d)

                    }

                })

        return areaDatas
    }

    /**
     * Same flow as getArea(), but it passes id to the service and builds the observer from context
     * alone, without the false argument.
     */
    fun getArea(id: String):CallbackDataList<AreaBean?>{

        NetworkFactory.createService(UserDataService::class.java)
                .getArea(id)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserverList<AreaBean>(context) {
                    override fun onResponse(response: MutableList<AreaBean>?) {

                        areaDatas.setData(response!!)

                    }

                    override fun onSubscribe(d: Disposable) {

                        addDisposable(d)

                    }

                })

        return areaDatas
    }

    /**
     * Returns commonBean at once, and the parsed CommonBean is pushed into it when the response
     * arrives.
     */
    fun getCommon():CallbackData<CommonBean?>{

        NetworkFactory.createService(UserDataService::class.java)
                .getCommonParams()
                .compose(NetworkObservableTransformer())
                .subscribe(object :DefaultNetworkObserver<CommonBean>(false,context){
                    override fun onResponse(response: CommonBean) {


                        commonBean.setData(response);

                    }

                    override fun onSubscribe(d: Disposable) {

                        addDisposable(d)

                    }

                })

        return commonBean
    }

    /**
     * Passes seven fields of userbean as separate arguments, in the order the service method takes
     * them.
     */
    fun updateUserInfo(userbean:UserBean){

        NetworkFactory.createService(UserDataService::class.java)
                .updateUserInfo(userbean.avatar,
                        userbean.mobile,
                        userbean.nickname,
                        userbean.gender,
                        userbean.age_range,
                        userbean.province,
                        userbean.city)
                .compose(NetworkObservableTransformer())
                .subscribe(object :DefaultNetworkObserver<String?>(false,context){
                    // The String body is ignored, so any successful response counts as success.
                    override fun onResponse(response: String?) {
                        isSuccess.setValue(true)
                    }

                    override fun onSubscribe(d: Disposable) {
                        addDisposable(d)
                    }

                    override fun onError(e: Throwable) {
                        // super.onError runs first so the base observer's own error handling still
                        // happens before isSuccess turns false.
                        super.onError(e)
                        isSuccess.setValue(false)
                    }
                });
    }
}
