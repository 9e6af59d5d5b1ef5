/*
 * Fetches a FootCodeBean list from an address the caller supplies; @Url makes id the request path,
 * or a full URL.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.FootCodeBean
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Url

@NetworkUrl("http://www.code-server.example:18080")
interface FootCodeService {
    @GET
    fun getFootCode(@Url id :String): Observable<List<FootCodeBean>>
}
