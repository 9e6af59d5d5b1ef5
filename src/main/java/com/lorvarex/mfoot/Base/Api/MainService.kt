/*
 * Declares the home-page calls, both returning BaseRsp<MainBean>: getMain sends no arguments,
 * while getMain2 hits index2 and turns each map entry into one query parameter. A HashMap has no
 * set iteration order, so the parameters may appear in the URL in any order.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.MainBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.QueryMap

@NetworkUrl("http://api-server.example:39831/")
interface MainService {

    /**
     * 首页
     */
    @GET("api/index/index")
    fun getMain(): Observable<BaseRsp<MainBean>>

    /**
     * 首页
     */
    @GET("api/index/index2")
    fun getMain2( @QueryMap map: HashMap<String, String>): Observable<BaseRsp<MainBean>>
}
