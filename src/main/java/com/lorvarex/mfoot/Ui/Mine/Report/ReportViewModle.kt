/*
 * Fetches report data from ReportService and publishes each result into one of several shared
 * CallbackData holders. Every method builds the service, applies NetworkObservableTransformer, and
 * subscribes with a DefaultNetworkObserver whose disposable is handed to addDisposable. Each then
 * returns its holder at once, before the response arrives. getReport, getReportOne and shareReport
 * all write into the same reportBean, so an observer of it receives whichever of these responses
 * lands last. context should be set before any call, because it is passed to each observer.
 */
package com.lorvarex.mfoot.Ui.Mine.Report

import android.content.Context

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.ReportService
import com.lorvarex.mfoot.Base.Bean.FootCodeBean
import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportListBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class ReportViewModle : BaseViewModel() {
    /**
     * Passed to every DefaultNetworkObserver; it stays null until the owner assigns it.
     */
    var context: Context? = null
    /**
     * The holders are nullable vars, and each method returns its holder with !!, which throws if
     * that holder was set to null.
     */
    var reportList: CallbackData<ReportListBean>? = CallbackData<ReportListBean>()
    var isSuccess: CallbackData<Boolean>? = CallbackData<Boolean>()
    var reportBean: CallbackData<ReportBean>? = CallbackData<ReportBean>()
    var footCodeBean: CallbackData<List<FootCodeBean>>? = CallbackData<List<FootCodeBean>>()

    //获取报告列表
    fun getReportList(status: Int, page: Int): CallbackData<ReportListBean> {
        NetworkFactory.createService(ReportService::class.java)
            .getReportList(status = status, page = page)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<ReportListBean>(false, context) {
                override fun onResponse(response: ReportListBean?) {
                    reportList?.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // A failed list request pushes null, so observers of reportList must treat
                    // null as the error case.
                    reportList?.setData(null)
                }
            })
        return reportList!!
    }

    //获取全部报告
    fun getReport(id: String): CallbackData<ReportBean> {
        NetworkFactory.createService(ReportService::class.java)
            .getReport(id = id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<ReportBean>(false, context) {
                override fun onResponse(response: ReportBean?) {
                    reportBean?.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
        return reportBean!!
    }
    //获取部分报告
    fun getReportOne(id: String): CallbackData<ReportBean> {
        NetworkFactory.createService(ReportService::class.java)
            .getReportOne(id = id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<ReportBean>(false, context) {
                override fun onResponse(response: ReportBean?) {
                    reportBean?.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        return reportBean!!
    }

    //分享订单
    fun shareReport(id: String): CallbackData<ReportBean> {
        NetworkFactory.createService(ReportService::class.java)
            .shareReport(id = id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<ReportBean>(context) {
                override fun onResponse(response: ReportBean?) {
                    reportBean?.setData(response)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }
            })
        return reportBean!!
    }

    //估计显示
    fun isShow(id: String): CallbackData<Boolean> {
        NetworkFactory.createService(ReportService::class.java)
            .isShow(id = id)
            .compose(NetworkObservableTransformer())
            .subscribe(object : DefaultNetworkObserver<String>(false, context) {
                // The response body is ignored: any successful response reports true, and an error
                // reports false.
                override fun onResponse(response: String?) {
                    isSuccess?.setData(true)
                }

                override fun onSubscribe(d: Disposable) {
                    addDisposable(d)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    isSuccess?.setData(false)
                }
            })
        return isSuccess!!
    }
}
