/*
 * Reads the same /api/user/invite path as InviteService but decodes the data into InviteListBean,
 * so the two differ only in the data field's type.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.InviteListBean
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET

@NetworkUrl("http://api-server.example:39831/")
interface InviteSevice {
    /**
     * 邀请有奖
     */
    @GET("/api/user/invite")
    fun getInvite(): Observable<BaseRsp<InviteListBean>>
}
