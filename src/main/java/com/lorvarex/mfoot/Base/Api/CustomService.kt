/*
 * Declares one paged GET request for the guestbook list, decoded into
 * BaseRsp<CustomDetailListBean>.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.CustomDetailListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@NetworkUrl("http://api-server.example:39831/")
interface CustomService {

    /**
     * Because page is nullable and Retrofit drops a null query value, passing null requests the
     * list with no page parameter.
     */
    @GET("api/common/guestbook_list")
    fun getCusomterList(@Query("page") page: Int?): Observable<BaseRsp<CustomDetailListBean>>
}
