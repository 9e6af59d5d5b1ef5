/*
 * Declares two paged GET requests for comment lists, both decoded into BaseRsp<CommentListBean>;
 * the second one also filters by type.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.CommentListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

@NetworkUrl("http://api-server.example:39831/")
interface CommentService {

    @GET("/api/common/comment_list")
    fun getCommentList(@Query("page") page: Int):Observable<BaseRsp<CommentListBean>>

    /**
     * The Kotlin parameter id is sent under the query key type, so getCommentAll(2, 5) requests
     * comment_all?page=2&type=5.
     */
    @GET("/api/common/comment_all")
    fun getCommentAll(@Query("page") page: Int,@Query("type") id:Int):Observable<BaseRsp<CommentListBean>>
}
