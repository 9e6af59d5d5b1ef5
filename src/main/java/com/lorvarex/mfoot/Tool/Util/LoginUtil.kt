/*
 * Keeps the user's session in local storage through SaveUtil and makes the network calls that fill
 * it. Anonymous login and login write the token, user id and LOGIN flag, and anonymous login then
 * calls saveUserInfo, which caches the profile as JSON via saveUser. The later checks (isLogin,
 * isVip, getUserId, getToken and the rest) read only that store. So they reflect whatever the last
 * writes left there, and give false or an empty string when nothing is stored.
 */
package com.lorvarex.mfoot.Tool.Util

import android.content.Context
import android.content.Intent
import com.frame.Util.HlUtils
import com.frame.Util.SaveUtil
import com.google.gson.Gson
import com.lorvarex.mfoot.Base.Api.LoginService
import com.lorvarex.mfoot.Base.Api.MineService
import com.lorvarex.mfoot.Base.Bean.LoginRsp
import com.lorvarex.mfoot.Base.Bean.UserInfo
import com.lorvarex.mfoot.Base.Common.MyApplication
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.LEVEL_VIP
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.LOGIN
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.MOBILE
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.TOKEN
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.UNLOCK
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.UNLOCK_EXCLUSIVE
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.USERID
import com.lorvarex.mfoot.Base.Cosntant.Constant.Companion.USERINFO
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity
import com.lorvarex.mfoot.Ui.Login.Register.RegisterActivity
import com.lorvarex.mfoot.sdk.Utils
import com.network.NetworkFactory
import com.network.NetworkObservableTransformer
import io.reactivex.disposables.Disposable
import java.util.UUID

class LoginUtil
{
    companion object{
        /**
         * The caller's observer receives the response and handles any error, and nothing stored
         * locally is cleared here.
         */
        fun unregister(observer: DefaultNetworkObserver<String>){
            NetworkFactory.createService(LoginService::class.java).unregister()
                .compose(NetworkObservableTransformer())
                .subscribe(observer)
        }

        fun loginByAnonymous(){
            // Nothing is sent when a token is already stored, so repeated calls don't send more
            // anonymous registrations.
            if (isNoLogin()){
                // A new random UUID is made on every call and is not saved, so each anonymous
                // registration sends a different device ID.
                val deviceID: String = UUID.randomUUID().toString()
                NetworkFactory.createService(LoginService::class.java).registerByAnonymous(deviceID)
                        .compose(NetworkObservableTransformer())
                        .subscribe(object : DefaultNetworkObserver<LoginRsp>(false, MyApplication.getApplication()){
                            override fun onResponse(response: LoginRsp?) {
                                SaveUtil.get(MyApplication.getApplication()).putString(TOKEN, response?.userinfo?.token)
                                // The non-null assertion makes a response without userinfo.user_id
                                // throw here, before the LOGIN flag is written.
                                SaveUtil.get(MyApplication.getApplication()).putString(USERID, response?.userinfo?.user_id!!)
                                SaveUtil.get(MyApplication.getApplication()).putString(LOGIN, "TRUE")
                                // The profile request starts only after the token, user id and
                                // LOGIN flag have been stored.
                                saveUserInfo()
                            }

                            override fun onError(e: Throwable) {
                                super.onError(e)

                            }

                            override fun onSubscribe(d: Disposable) {
                            }
                        })
            }
        }

        /**
         * Fetches the profile and replaces the cached JSON with it; on error saveUser is not
         * called, so the cache is left as it was.
         */
        fun saveUserInfo(){
            NetworkFactory.createService(MineService::class.java).getUserInfo()
                .compose(NetworkObservableTransformer())
                .subscribe(object : DefaultNetworkObserver<UserInfo>(false, MyApplication.getApplication()){
                    override fun onResponse(response: UserInfo?) {
                        saveUser(MyApplication.getApplication(), response!!)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)

                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                })
        }

        /**
         * Stores the session from a login response. An unlock_type of 1 sets only UNLOCK, 2 sets
         * both UNLOCK and UNLOCK_EXCLUSIVE, and any other value leaves both flags as they were, so
         * a login never clears an unlock. The unlock flags go through the application context
         * rather than the given one.
         */
        fun login(context: Context, rsp: LoginRsp){
            SaveUtil.get(context).putString(TOKEN, rsp.userinfo?.token)
            SaveUtil.get(context).putString(MOBILE, rsp.userinfo?.mobile)
            SaveUtil.get(context).putString(USERID, rsp?.userinfo?.user_id!!)
            SaveUtil.get(context).putString(LOGIN, "TRUE")
            if (rsp.userinfo?.unlock_type == 1){
                SaveUtil.get(MyApplication.getApplication()).putString(UNLOCK, "TRUE")
            }else if (rsp.userinfo?.unlock_type == 2){
                SaveUtil.get(MyApplication.getApplication()).putString(UNLOCK, "TRUE")
                SaveUtil.get(MyApplication.getApplication()).putString(UNLOCK_EXCLUSIVE, "TRUE")
            }
        }

        /**
         * This is a read-modify-write of the cached profile: a cached JSON with level 0 and a call
         * with level 3 is parsed, changed and saved back with level 3. With no cached profile
         * nothing is written, so the new level is dropped.
         */
        fun saveLevel(context: Context, level: Int){
            var userinfo: String = getUserInfo(context!!)
            if (userinfo != null && userinfo.isNotEmpty()){
                var user: UserInfo = Utils.getGson().fromJson(userinfo,
                    UserInfo::class.java)
                user.level = level
                saveUser(context, user)
            }
        }

        /**
         * Decides from the cached profile alone, without a network call, and an empty cache gives
         * false.
         */
        fun isVip(context: Context): Boolean{
            var userinfo: String = getUserInfo(context!!)
            if (userinfo != null && userinfo.isNotEmpty()){
                var user: UserInfo = Utils.getGson().fromJson(userinfo,
                    UserInfo::class.java)
                if (user.level == LEVEL_VIP){
                    return true
                }
            }
            return false
        }

        /**
         * Returns an empty string when HlUtils.isNoEmpty rejects the stored value; getMobile and
         * getToken follow the same pattern for their keys.
         */
        fun getUserId(): String{
            if (HlUtils.isNoEmpty(SaveUtil.get(MyApplication.getApplication()).getString(
                    USERID))){
                return SaveUtil.get(MyApplication.getApplication()).getString(
                    USERID
                )
            }
            return ""
        }

        fun getMobile(): String{
            if (HlUtils.isNoEmpty(SaveUtil.get(MyApplication.getApplication()).getString(
                    MOBILE))){
                return SaveUtil.get(MyApplication.getApplication()).getString(
                    MOBILE
                )
            }
            return ""
        }
        /**
         * Only the stored mobile changes; the cached profile JSON keeps its old value.
         */
        fun saveMobile(context: Context, mobile: String){
            SaveUtil.get(context).putString(MOBILE,mobile)
        }
        fun getToken(): String{
            if (HlUtils.isNoEmpty(SaveUtil.get(MyApplication.getApplication()).getString(
                    TOKEN))){
                return SaveUtil.get(MyApplication.getApplication()).getString(
                    TOKEN
                )
            }
            return ""
        }

        /**
         * Login state rests on the token alone, not on the LOGIN flag, so an anonymous session
         * counts as logged in.
         */
        fun isLogin(): Boolean{
            return HlUtils.isNoEmpty(getToken())
        }

        fun isNoLogin(): Boolean{
            return !isLogin()
        }

        /**
         * Serializes with a new Gson, while saveLevel and isVip parse with Utils.getGson(), so the
         * two must agree on the UserInfo format.
         */
        fun saveUser(context: Context, userInfo: UserInfo){
            SaveUtil.get(context).putString(USERINFO,Gson().toJson(userInfo))
        }

        fun getUserInfo(context: Context): String{
            if (HlUtils.isNoEmpty(SaveUtil.get(context).getString(USERINFO))){
                return SaveUtil.get(context).getString(USERINFO)
            }
            return ""
        }

        fun goToLoginOrRegister(context: Context ){
            var intent: Intent = Intent()
            // The LOGIN flag written by login and loginByAnonymous picks the screen: no flag opens
            // registration, and a set flag opens login even when a token is still stored.
            if (HlUtils.isEmpty(SaveUtil.get(MyApplication.getApplication()).getString(
                    LOGIN))){
                intent.setClass(context, RegisterActivity::class.java!!)
            }else{
                intent.setClass(context, LoginActivity::class.java!!)
            }
            context.startActivity(intent)
        }
    }
}
