/*
 * Declares a multipart POST that sends a token header, a text part named content and a file part
 * built by the caller, and returns BaseRsp<ImageRsp>.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.ImageRsp
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@NetworkUrl("http://api-server.example:39831/")
interface FeedbackService {
    @Multipart
    @POST("api/common/guestbook")
    fun uploadFile(
        @Header("token") token: String,
        @Part("content")  event:String,
        @Part file: MultipartBody.Part
    ):Observable<BaseRsp<ImageRsp>>
}
