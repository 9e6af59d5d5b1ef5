/*
 * Declares one argument-free GET for the user's profile, decoded into BaseRsp<UserInfo>, the same
 * type that MeasureService.checkLevel returns.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.GET

@NetworkUrl("http://api-server.example:39831/")
interface MineService {

    /**
     * 获取个人信息
     */
    @GET("api/user/index")
    fun getUserInfo(): Observable<BaseRsp<UserInfo>>
}
