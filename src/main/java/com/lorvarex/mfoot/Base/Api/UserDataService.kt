/*
 * Declares profile calls: shared common parameters, a profile update, an unlock request and area
 * lookups. updateUserInfo posts all seven fields every time because each is a non-null String, so
 * a caller changing one field still sends all seven.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.AreaBean
import com.lorvarex.mfoot.Base.Bean.CommonBean
import com.lorvarex.mfoot.Base.Core.BaseListRespose
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * getArea is overloaded on the same path: the no-argument form sends no pid, and getArea("12")
 * requests get_area?pid=12; both are decoded as BaseListRespose<AreaBean>.
 * updateUserInfo_unlock(null) posts an empty form.
 */
@NetworkUrl("http://api-server.example:39831/")
interface UserDataService {

    /**
     * 获取公共参数
     */
    @GET("api/common/common_params")
    fun getCommonParams(): Observable<BaseRsp<CommonBean>>

    /**
     * 更新个人信息
     */
    @FormUrlEncoded
    @POST("api/user/profile")
    fun updateUserInfo(@Field("avatar") avatar: String, @Field("mobile") mobile: String, @Field("nickname") nickname: String, @Field("gender") gender: String, @Field("age_range") age_range: String, @Field("province") province: String, @Field("city") city: String): Observable<BaseRsp<String>>

    /**
     * 解锁
     */
    @FormUrlEncoded
    @POST("api/user/unlock")
    fun updateUserInfo_unlock(@Field("unlock_type") unlock_type: Int?): Observable<BaseRsp<String>>

    /**
     * 获取地区列表
     */
    @GET("api/common/get_area")
    fun getArea(): Observable<BaseListRespose<AreaBean>>

    /**
     * 根据上级id获取地区
     */
    @GET("api/common/get_area")
    fun getArea(@Query("pid") id: String): Observable<BaseListRespose<AreaBean>>
}
