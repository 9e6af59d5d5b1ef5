/*
 * Declares one argument-free FAQ GET. It is decoded into the list wrapper
 * BaseListRespose<ProblemBean> rather than BaseRsp.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.ProblemBean
import com.lorvarex.mfoot.Base.Core.BaseListRespose
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET

@NetworkUrl("http://api-server.example:39831/")
interface ProblemService {

    /**
     * 常见问题
     */
    @GET("api/common/faq")
    fun normalProblem(): Observable<BaseListRespose<ProblemBean>>
}
