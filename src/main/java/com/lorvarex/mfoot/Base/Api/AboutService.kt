/*
 * Declares Retrofit GET calls whose results arrive as RxJava observables of BaseRsp-wrapped
 * WebBean; each request runs only when its observable is subscribed, and examples also sends a
 * type query value.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.WebBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@NetworkUrl("http://api-server.example:39831/")
interface AboutService {

    @GET("api/common/about")
    fun aboutUs(): Observable<BaseRsp<WebBean>>

    @GET("api/common/examples")
    fun examples(@Query("type") type: Int): Observable<BaseRsp<WebBean>>
}
