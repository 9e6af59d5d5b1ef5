/*
 * Declares one GET that sends a measure_id query and decodes the answer into
 * BaseRsp<FootFateListBean>. The id is a non-null String, so it is always sent.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.FootFateListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@NetworkUrl("http://api-server.example:39831/")
interface FootSameService {
    @GET("api/index/fate")
    fun getFootSame(@Query("measure_id") measure_id: String):Observable<BaseRsp<FootFateListBean>>
}
