/*
 * Declares a form-encoded POST to the brand endpoint that returns BaseRsp<ReportBrandCommentBean>.
 * The argument named measure_id is sent as the form field id, so getFootlist("7") posts id=7.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.ReportBrandCommentBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@NetworkUrl("http://api-server.example:39831/")
interface FootfitService {
    /**
     * 品牌信息
     */
    @FormUrlEncoded
    @POST("api/common/brand")
    fun getFootlist(@Field("id") measure_id: String):Observable<BaseRsp<ReportBrandCommentBean>>
}
