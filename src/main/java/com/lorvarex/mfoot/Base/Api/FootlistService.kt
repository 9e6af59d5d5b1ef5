/*
 * Declares a form-encoded POST for the leaderboard that returns BaseRsp<FootTopBean>, filtered by
 * a type field.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.FootTopBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * status is nullable, and Retrofit drops a null field, so getFootlist(null) posts an empty form
 * body with no type field.
 */
@NetworkUrl("http://api-server.example:39831/")
interface FootlistService {
    /**
     * 排行榜
     */
    @FormUrlEncoded
    @POST("api/user/leaderboard")
    fun getFootlist(@Field("type") status: Int?):Observable<BaseRsp<FootTopBean>>
}
