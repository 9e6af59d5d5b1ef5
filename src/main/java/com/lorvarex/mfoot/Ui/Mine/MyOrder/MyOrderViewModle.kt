/*
 * Runs the order-screen network requests and returns their results through fields that outlive
 * each call. Each request builds a MyOderService, applies NetworkObservableTransformer and
 * subscribes a DefaultNetworkObserver that uses the context field and passes its Disposable to
 * addDisposable. The list, detail and status lookups each return the same CallbackData field on
 * every call and fill it when the response arrives. Cancel and refund report only success or
 * failure, through one shared MutableLiveData. Callers must set context before making requests and
 * must attach callbacks or observers to read the results.
 */
package com.lorvarex.mfoot.Ui.Mine.MyOrder

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.callback.CallbackData
import com.lorvarex.mfoot.Base.Api.MyOderService
import com.lorvarex.mfoot.Base.Bean.OderListBean
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Bean.OrderStatusBean
import com.lorvarex.mfoot.Base.Common.BaseViewModel
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer

import io.reactivex.disposables.Disposable

class MyOrderViewModle : BaseViewModel() {

    var context: Context? = null
    /**
     * Reused by every getOrderList call rather than created for each request.
     */
    var orrderlistbean: CallbackData<OderListBean>? = CallbackData<OderListBean>()

    var orderDetailBean: CallbackData<OrderBean>? = CallbackData<OrderBean>()
    var statusBean: CallbackData<OrderStatusBean>? = CallbackData<OrderStatusBean>()

   /**
    * Written by both cancleOrder and refundOrder: true when the server answers and false on error,
    * so an observer cannot tell which request set it.
    */
   private var isSuccess=MutableLiveData<Boolean>()

    public  fun isSuccess(): MutableLiveData<Boolean>{
        return isSuccess
    }

    /**
     * Replaces the LiveData object itself; observers attached to the old object no longer receive
     * results.
     */
    fun setSuccess(isSuccess: MutableLiveData<Boolean>) {
        this.isSuccess = isSuccess
    }
    /**
     * Returns before the response arrives; the result is delivered later through the returned
     * CallbackData.
     */
    fun getOrderList( status: Int,page: Int): CallbackData<OderListBean> {


        NetworkFactory.createService(MyOderService::class.java).getOrderList(status, page)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<OderListBean>(false, context) {

                    public override fun onResponse(response: OderListBean) {
                        orrderlistbean?.setData(response)
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                        // Setting null on failure lets the caller see that the request ended;
                        // MyOrderFragment uses it to stop its indicators and undo a load-more
                        // page.
                        orrderlistbean?.setData(null)
                    }
                })
        return orrderlistbean!!
    }

    fun cancleOrder( oderid: Int){

        NetworkFactory.createService(MyOderService::class.java).cancleOrder(oderid)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<String>(false, context) {

                    public override fun onResponse(response: String) {
                        // The response body is ignored, so any successful reply counts as success.
                        isSuccess()?.value=true
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                        isSuccess()?.value=false
                    }
                })

    }

    fun refundOrder( order_sn: String,content: String){

        NetworkFactory.createService(MyOderService::class.java).refundOrder(order_sn,content)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<String>(false, context) {

                    public override fun onResponse(response: String) {
                        isSuccess()?.value=true
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    public override fun onError(e: Throwable) {
                        super.onError(e)
                        isSuccess()?.value=false
                    }
                })

    }

    fun getOrderDetail( id: Int): CallbackData<OrderBean> {


        NetworkFactory.createService(MyOderService::class.java).orderDetail(id)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<OrderBean>(false, context) {

                    public override fun onResponse(response: OrderBean) {
                        orderDetailBean?.setData(response)
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    public override fun onError(e: Throwable) {
                        // Unlike getOrderList, a failure leaves orderDetailBean unchanged, so its
                        // callbacks get no notice of the error.
                        super.onError(e)

                    }
                })
        return orderDetailBean!!
    }

    fun getOrderStatus( order_status: String): CallbackData<OrderStatusBean> {


        NetworkFactory.createService(MyOderService::class.java).orderStatus(order_status)
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<OrderStatusBean>(false, context) {

                    public override fun onResponse(response: OrderStatusBean) {
                        statusBean?.setData(response)
                    }

                    public override fun onSubscribe(disposable: Disposable) {
                        addDisposable(disposable)
                    }

                    public override fun onError(e: Throwable) {
                        // A failure leaves statusBean unchanged, so its callbacks get no notice of
                        // the error.
                        super.onError(e)

                    }
                })
        return statusBean!!
    }

}
