/*
 * Wraps the measurement endpoints of MeasureService. Each method fires one request and hands back
 * a CallbackData holder that receives the parsed result. Every call takes the same path:
 * NetworkFactory builds the service, NetworkObservableTransformer is composed on, and a
 * DefaultNetworkObserver writes the response into one of this class's holder fields. The holder is
 * returned as soon as the subscription is set up, so callers read or observe its data afterwards.
 * Holders are fields, not locals, so repeated calls, and methods that share a holder, overwrite
 * the same data.
 */
package com.lorvarex.mfoot.Ui.Main.Measure

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.MeasureService
import com.lorvarex.mfoot.Base.Bean.AboutMeasureBean
import com.lorvarex.mfoot.Base.Bean.CreatOrderBean
import com.lorvarex.mfoot.Base.Bean.MeasureExclusiveBean
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class MeasureViewModle : BaseViewModel() {

    /**
     * Passed to each DefaultNetworkObserver when a request starts, so it must be set before any
     * method here is called; requests started while it is null pass null.
     */
    var context: Context? = null
    /**
     * Shared by getMeasurePrice and getMeasurePrice3, so whichever response arrives last is the
     * one left in data.
     */
    var priceBean = CallbackData<MeasureExclusiveBean>()
    var startBean = CallbackData<MeasureStartBean>()
    var creatOrderBean = CallbackData<CreatOrderBean>()
    /**
     * Shared by all three end-measurement methods. It holds true after a successful response and
     * false after an error, for whichever request finished last.
     */
    var isSuccess = CallbackData<Boolean>()
    var aboutMeasureBean = CallbackData<AboutMeasureBean>()
    var userInfo = CallbackData<UserInfo>()
    //测量检查等级
    fun checkLevel(): CallbackData<UserInfo> {
        // Only a successful response touches userInfo; on error the superclass handler runs and
        // any earlier data stays in place.
        NetworkFactory.createService(MeasureService::class.java)
            .checkLevel()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<UserInfo>(false, context) {
                override fun onResponse(response: UserInfo) {
                    userInfo.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    // Registers the subscription with the base view model through addDisposable;
                    // every request in this class does the same.
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return userInfo
    }
    //测量价格
    fun getMeasurePrice(): CallbackData<MeasureExclusiveBean> {
        NetworkFactory.createService(MeasureService::class.java)
            .getMeasurePrice()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<MeasureExclusiveBean>(false, context) {
                override fun onResponse(response: MeasureExclusiveBean) {
                    priceBean.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return priceBean
    }
    //测量价格3
    fun getMeasurePrice3(): CallbackData<MeasureExclusiveBean> {
        // Differs from getMeasurePrice only in the endpoint called; both write into priceBean.
        NetworkFactory.createService(MeasureService::class.java)
            .getMeasurePrice3()
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<MeasureExclusiveBean>(false, context) {
                override fun onResponse(response: MeasureExclusiveBean) {
                    priceBean.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return priceBean
    }


    /**
     * 开始测量
     */
    fun startMeasusre(type: Int): CallbackData<MeasureStartBean> {
        // type goes to the endpoint unchanged. The MeasureStartBean reply replaces startBean's
        // data, and an error leaves it as it was.
        NetworkFactory.createService(MeasureService::class.java)
            .startMeasure(type)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<MeasureStartBean>(false, context) {
                override fun onResponse(response: MeasureStartBean) {
                    startBean.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return startBean
    }

    /**
     * 停止测量
     */
    fun endMeasusre(
        feet: Int,
        info: String,
        url: String,
        test_num: Int,
        measure_desc: String,
        gender: String,
        age_range: String
    ): CallbackData<Boolean> {
        // measure_id is read from the application object at call time, not passed in, so it must
        // already hold the current measurement's id. url is passed before info, the reverse of
        // this method's parameter order.
        NetworkFactory.createService(MeasureService::class.java)
            .endMeasure(feet, MyApplication.getApplication().measure_id, url, info, test_num,measure_desc, gender, age_range)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(false, context) {
                // The String body is ignored; reaching onResponse alone counts as success.
                override fun onResponse(response: String) {
                    isSuccess.data = true
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Set after super.onError so an observer of isSuccess learns of the failure,
                    // which the other request methods here do not report through their holders.
                    isSuccess.data = false
                }
            })
        return isSuccess
    }
   fun endMeasusre_simple(
        feet: Int,
        info: String,
        url: String,
        test_num: Int,
        measure_desc: String,
        gender: String,
        age_range: String
    ): CallbackData<Boolean> {
        // Same flow as endMeasusre, calling endMeasure_simple with identical arguments and sharing
        // isSuccess with it.
        NetworkFactory.createService(MeasureService::class.java)
            .endMeasure_simple(feet, MyApplication.getApplication().measure_id, url, info, test_num,measure_desc, gender, age_range)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(false, context) {
                override fun onResponse(response: String) {
                    isSuccess.data = true
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isSuccess.data = false
                }
            })
        return isSuccess
    }

   fun endMeasusre_exclusive(
        feet: Int,
        info: String,
        url: String,
        test_num: Int,
        measure_desc: String,
        gender: String,
        age_range: String,
        foot_type:Int,
    ): CallbackData<Boolean> {
        // Adds foot_type as a final argument to endMeasure_exclusive; otherwise identical to
        // endMeasusre, including the url-before-info ordering.
        NetworkFactory.createService(MeasureService::class.java)
            .endMeasure_exclusive(feet, MyApplication.getApplication().measure_id, url, info, test_num,measure_desc, gender, age_range,foot_type)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(false, context) {
                override fun onResponse(response: String) {
                    isSuccess.data = true
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isSuccess.data = false
                }
            })
        return isSuccess
    }

    /**
     * 创建订单
     * order_sn 订单号
     */
    fun creatOrder(order_sn: String): CallbackData<CreatOrderBean> {
        // order_sn is sent together with the fixed value 1 to creatOrderWx.
        NetworkFactory.createService(MeasureService::class.java)
            .creatOrderWx(order_sn, 1)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<CreatOrderBean>(context) {
                override fun onResponse(response: CreatOrderBean) {
                    creatOrderBean.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return creatOrderBean
    }

    /**
     * 获取关于测量的信息
     */
    fun aboutMeasure(type: Int): CallbackData<AboutMeasureBean> {
        // type is forwarded to aboutMeasure, and the response replaces aboutMeasureBean's data.
        NetworkFactory.createService(MeasureService::class.java)
            .aboutMeasure(type)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<AboutMeasureBean>(false, context) {
                override fun onResponse(response: AboutMeasureBean) {
                    aboutMeasureBean.data = response
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                   super.onError(e)
                }
            })
        return aboutMeasureBean
    }





}
