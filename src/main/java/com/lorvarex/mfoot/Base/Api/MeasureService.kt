/*
 * Declares the measurement and payment calls: starting a session with start or start2, finishing
 * it in one of three variants, reading measurement info, level and price, and creating a payment
 * order. The three end calls post the same eight fields, measure_id among them. end_exclusive adds
 * foot_type, and start2 sends a measure_id alongside type and order_type. getMeasurePrice and
 * getMeasurePrice3 read cost_2 and cost_3 into the same MeasureExclusiveBean.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.AboutMeasureBean
import com.lorvarex.mfoot.Base.Bean.CreatOrderAliBean
import com.lorvarex.mfoot.Base.Bean.CreatOrderBean
import com.lorvarex.mfoot.Base.Bean.MeasureExclusiveBean
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * In form-encoded calls Retrofit omits any field whose value is null. So endMeasure(null, ...)
 * sends no feet field, while every String field and end_exclusive's non-null Int foot_type are
 * always present, and startMeasure(null) posts an empty form. aboutMeasure(null) likewise drops
 * the type query. endMeasure and endMeasure_simple take identical parameters and differ only in
 * path.
 */
@NetworkUrl("http://api-server.example:39831/")
interface MeasureService {

    /**
     * 开始测量
     */
    @FormUrlEncoded
    @POST("api/measure/start")
    fun startMeasure(@Field("type") type: Int?): Observable<BaseRsp<MeasureStartBean>>

    /**
     * 开始测量2
     */
    @FormUrlEncoded
    @POST("api/measure/start2")
    fun startMeasure2(@Field("type") type: Int?,@Field("order_type") orderType:Int?,@Field("measure_id") measure_id:String): Observable<BaseRsp<MeasureStartBean>>

    /**
     * 结束测量
     */
    @FormUrlEncoded
    @POST("api/measure/end")
    fun endMeasure(@Field("feet") feet: Int?
                   , @Field("measure_id") measure_id:String
                   , @Field("imgurl") url: String
                   , @Field("info") info: String
                   , @Field("test_num") test_num: Int?
                   , @Field("measure_desc") mesure_desc:String
                   ,@Field("gender") gender:String
                   ,@Field("age_range") age_range:String): Observable<BaseRsp<String>>

    /**
     * 结束测量 独家测量
     */
    @FormUrlEncoded
    @POST("api/measure/end_exclusive")
    fun endMeasure_exclusive(@Field("feet") feet: Int?
                   , @Field("measure_id") measure_id:String
                   , @Field("imgurl") url: String
                   , @Field("info") info: String
                   , @Field("test_num") test_num: Int?
                   , @Field("measure_desc") mesure_desc:String
                   ,@Field("gender") gender:String
                   ,@Field("age_range") age_range:String
                   ,@Field("foot_type") foot_type:Int): Observable<BaseRsp<String>>

    /**
     * 结束测量 极简版测量
     */
    @FormUrlEncoded
    @POST("api/measure/end_simple")
    fun endMeasure_simple(@Field("feet") feet: Int?
                        , @Field("measure_id") measure_id:String
                        , @Field("imgurl") url: String
                        , @Field("info") info: String
                        , @Field("test_num") test_num: Int?
                        , @Field("measure_desc") mesure_desc:String
                        ,@Field("gender") gender:String
                        ,@Field("age_range") age_range:String): Observable<BaseRsp<String>>

    /**
     * 关于测量
     */
    @GET("api/common/get_measurement")
    fun aboutMeasure(@Query("type") type: Int?): Observable<BaseRsp<AboutMeasureBean>>

    /**
     * 会员等级查询
     */
    @GET("api/measure/check_level")
    fun checkLevel(): Observable<BaseRsp<UserInfo>>

    /**
     * 创建支付宝/微信支付订单
     */
    @FormUrlEncoded
    @POST("api/measure/create_payment_info")
    fun creatOrderAli(@Field("order_sn") order_sn: String, @Field("pay_type") pay_type: Int?): Observable<BaseRsp<CreatOrderAliBean>>
    /**
     * creatOrderWx posts to the same create_payment_info path, with the same order_sn and pay_type
     * fields, as creatOrderAli. Only the type the data is decoded into differs (CreatOrderBean
     * versus CreatOrderAliBean), so the method chosen has to match the pay_type being sent.
     */
    @FormUrlEncoded
    @POST("api/measure/create_payment_info")
    fun creatOrderWx(@Field("order_sn") order_sn: String, @Field("pay_type") pay_type: Int?): Observable<BaseRsp<CreatOrderBean>>

    /**
     * 测量金额
     */
    @GET("api/measure/cost_2")
    fun getMeasurePrice(): Observable<BaseRsp<MeasureExclusiveBean>>
    /**
     * 测量金额（cost_3）
     */
    @GET("api/measure/cost_3")
    fun getMeasurePrice3(): Observable<BaseRsp<MeasureExclusiveBean>>

}
