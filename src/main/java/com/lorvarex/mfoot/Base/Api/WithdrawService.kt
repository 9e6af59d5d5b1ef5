/*
 * Declares a paged GET for withdrawal history between two times, and a form POST that applies for
 * a withdrawal with an amount, platform and account.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.WithdrawListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * amount travels as a String, so getWithDraw("10.50", ...) posts amount=10.50 exactly as given.
 * The history call always sends all three query values because none of them is nullable.
 */
@NetworkUrl("http://api-server.example:39831/")
interface WithdrawService {


    /**
     * 提现记录
     */
    @GET("/api/user/withdraw")
    fun getWithDrawList(@Query("start_time") start_time: String, @Query("end_time") end_time: String, @Query("page") page: Int): Observable<BaseRsp<WithdrawListBean>>

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("/api/user/withdraw_apply")
    fun getWithDraw(@Field("amount") amount: String, @Field("platform") platform: String, @Field("account") account: String): Observable<BaseRsp<String>>
}
