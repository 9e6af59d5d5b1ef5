/*
 * Declares one paged, form-encoded POST for award records between a start and an end time,
 * returning BaseRsp<RewardListBean>.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.RewardListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Both times go out as the raw Strings the caller passes, with no formatting here, and all three
 * fields are non-null, so each is always posted.
 */
@NetworkUrl("http://api-server.example:39831/")
interface RewardService {

    /**
     * 奖励记录
     */
    @FormUrlEncoded
    @POST("/api/user/award")
    fun getAward(@Field("start_time") start_time: String, @Field("end_time") end_time: String, @Field("page") page: Int): Observable<BaseRsp<RewardListBean>>
}
