/*
 * Declares the account endpoints as a Retrofit interface. Each call returns an RxJava Observable
 * of BaseRsp: LoginRsp for register, bind, both logins and anonymous registration, String for the
 * rest. Methods marked @FormUrlEncoded send their @Field values as a form body. logout and
 * unregister send no fields at all. @NetworkUrl on the interface carries the service's base
 * address for the network module, and each @POST path is written without a leading slash.
 */
package com.lorvarex.mfoot.Base.Api

import com.lorvarex.mfoot.Base.Bean.LoginRsp
import com.lorvarex.mfoot.Base.Core.BaseRsp
import com.network.NetworkUrl

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

@NetworkUrl("http://api-server.example:39831/")
interface LoginService {

    /**
     * 发送短信验证码，event: register、mobilelogin、resetpwd
     */
    @FormUrlEncoded
    @POST("api/sms/send")
    fun getSmsCode(@Field("mobile") mobile: String, @Field("event") event: String): Observable<BaseRsp<String>>

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/user/register")
    fun register(@Field("mobile") mobile: String, @Field("password") password: String, @Field("code") code: String): Observable<BaseRsp<LoginRsp>>

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("api/user/bind_mobile")
    fun bindMobile(@Field("mobile") mobile: String, @Field("password") password: String, @Field("code") code: String): Observable<BaseRsp<LoginRsp>>

    /**
     * 密码登录
     */
    @FormUrlEncoded
    @POST("api/user/login")
    fun loginViaPwd(@Field("mobile") mobile: String, @Field("password") password: String): Observable<BaseRsp<LoginRsp>>

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("api/user/mobilelogin")
    fun loginViaCode(@Field("mobile") mobile: String, @Field("code") code: String): Observable<BaseRsp<LoginRsp>>

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("api/user/resetpwd")
    fun resetPwd(@Field("mobile") mobile: String, @Field("password") password: String, @Field("code") code: String): Observable<BaseRsp<String>>

    /**
     * 退出登录
     */
    @POST("api/user/logout")
    fun logout(): Observable<BaseRsp<String>>

    /**
     * 注销账号
     */
    @POST("api/user/unregister")
    fun unregister(): Observable<BaseRsp<String>>

    /**
     * 匿名注册
     */
    @FormUrlEncoded
    @POST("api/user/anonymous")
    fun registerByAnonymous(@Field("device_id") deviceId: String): Observable<BaseRsp<LoginRsp>>
}
