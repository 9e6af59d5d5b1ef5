/*
 * Declares a paged system-message POST that returns BaseRsp<MessageListBean> and an argument-free
 * unread-count GET that returns BaseRsp<MessageCountBean>.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.MessageCountBean
import com.lorvarex.mfoot.Base.Bean.MessageListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * page is a non-null Int, so getMsg always posts a page field; for example, getMsg(3) posts
 * page=3.
 */
@NetworkUrl("http://api-server.example:39831/")
interface MessageService {

    /**
     * 获取系统消息
     */
    @FormUrlEncoded
    @POST("api/user/message")
    fun getMsg(@Field("page") page: Int): Observable<BaseRsp<MessageListBean>>

    /**
     * 未读消息数量
     * */
    @GET("api/common/message_count")
    fun getMsgCount():Observable<BaseRsp<MessageCountBean>>

}
