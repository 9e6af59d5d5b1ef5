/*
 * Declares report calls: a list paged and filtered by type, a show toggle, detail, a single
 * report, a share call and the full standard-size list. Three calls return ReportBean, but
 * getReport keys on the form field id, while getReportOne and shareReport key on measure_id.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.ReportBean
import com.lorvarex.mfoot.Base.Bean.ReportListBean
import com.lorvarex.mfoot.Base.Bean.SizeBean
import com.lorvarex.mfoot.Base.Core.BaseListRespose
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * isShow posts only an id and returns a String, so the shown or hidden state it sets is not sent
 * by the client. getAllNormalSize is the only GET here and uses the list wrapper.
 */
@NetworkUrl("http://api-server.example:39831/")
interface ReportService {

    /**
     * 我的测量报告列表
     */
    @FormUrlEncoded
    @POST("api/user/report")
    fun getReportList(@Field("type") status: Int?,@Field("page") page: Int?): Observable<BaseRsp<ReportListBean>>

    /**
     * 设置是否展示
     */
    @FormUrlEncoded
    @POST("api/measure/set_show")
    fun isShow(@Field("id") id: String): Observable<BaseRsp<String>>

    /**
     * 报告详情
     */
    @FormUrlEncoded
    @POST("api/measure/detail")
    fun getReport(@Field("id") id: String): Observable<BaseRsp<ReportBean>>

    /**
     * 我的报告（单个）
     */
    @FormUrlEncoded
    @POST("api/user/report_one")
    fun getReportOne(@Field("measure_id") id: String): Observable<BaseRsp<ReportBean>>

    /**
     * 分享报告
     */
    @FormUrlEncoded
    @POST("api/common/share")
    fun shareReport(@Field("measure_id") id: String): Observable<BaseRsp<ReportBean>>

    /**
     * 获取所有标准尺码
     */
    @GET("api/measure/get_all_normal_size")
    fun getAllNormalSize(): Observable<BaseListRespose<SizeBean>>
}
