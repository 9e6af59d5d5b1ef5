/*
 * Requests the invite endpoint and decodes its data as a plain String inside BaseRsp; InviteSevice
 * reads the same path into InviteListBean.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET

@NetworkUrl("http://api-server.example:39831/")
interface InviteService {

    /**
     * 邀请好友
     */
    @GET("/api/user/invite")
    fun getInvite(): Observable<BaseRsp<String>>
}
