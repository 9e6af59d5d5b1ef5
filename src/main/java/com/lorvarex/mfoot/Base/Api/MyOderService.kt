/*
 * Declares order calls: a paged list filtered by status, detail, a status check, a refund with a
 * reason text, and cancel. Orders are keyed two ways here: detail and cancel take the numeric id,
 * while orderStatus and refundOrder take the order_sn string.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.OderListBean
import com.lorvarex.mfoot.Base.Bean.OrderBean
import com.lorvarex.mfoot.Base.Bean.OrderStatusBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Nullable Int arguments are dropped when null, so getOrderList(null, 1) posts only page=1 and
 * cancleOrder(null) posts an empty form.
 */
@NetworkUrl("http://api-server.example:39831/")
interface MyOderService {

    /**
     * 我的订单列表
     */
    @FormUrlEncoded
    @POST("api/order/index")
    fun getOrderList(@Field("status") status: Int?,@Field("page") page: Int?): Observable<BaseRsp<OderListBean>>

    /**
     * 订单详情
     */
    @GET("api/order/detail")
    fun orderDetail(@Query("id") id: Int?): Observable<BaseRsp<OrderBean>>

    /**
     * 订单状态
     */
    @GET("api/order/check_order")
    fun orderStatus(@Query("order_sn") id: String): Observable<BaseRsp<OrderStatusBean>>

    /**
     * 退款
     */
    @FormUrlEncoded
    @POST("api/order/refund")
    fun refundOrder(@Field("order_sn") order_sn: String,@Field("refund_info") refund_info: String): Observable<BaseRsp<String>>

    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("api/order/cancel")
    fun cancleOrder(@Field("id") status: Int?): Observable<BaseRsp<String>>
}
