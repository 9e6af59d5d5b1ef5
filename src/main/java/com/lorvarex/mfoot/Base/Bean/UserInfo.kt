/*
 * Carries a user's profile, balance, token and level, and lets it pass between Android components
 * as a Parcelable. writeToParcel emits fields one after another, and the Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in that same sequence, because a
 * Parcel stores no field names. Every property has a default, so the no-argument constructor
 * yields an empty user.
 */
package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel
import android.os.Parcelable

class UserInfo() : Parcelable {
    //用户信息
    var user_id: String = ""
    var mobile: String = ""//手机号码
    var avatar: String = ""
    var measure_log: MutableList<MeasureLog>? = null //测量记录

    var username: String = ""
    var nickname: String = ""

    var money: String = ""  //余额
    var invite_num: String = ""//邀请好友数量
    var createtime: Int = 0
    var expires_in = 0
    var expiretime: Int = 0
    var id: Int = 0
    var score: Int = 0

    //用户授权登录的 token
    var token: String = ""

    // 用户的年龄(AgeRange)
    var age_range: String = ""
    var age_range_txt: String = ""

    // 用户的性别
    var gender: String = ""
    var gender_txt: String = ""

    // 省份
    var province: String = ""
    var province_txt: String = ""

    // 城市
    var city: String = ""
    var city_txt: String = ""

    var unlock_type: Int = 0

    //VIP等级
    var level: Int = 0

    /**
     * Reads values by position, so each read must match the corresponding write in writeToParcel
     * in both type and order, or every later field shifts. A new field needs its read and its
     * write added at the same position.
     */
    constructor(parcel: Parcel) : this() {
        // Calling toString() on a null read gives the text "null", so these String properties are
        // never null after unparcelling.
        avatar = parcel.readString().toString()
        createtime = parcel.readInt()
        expires_in = parcel.readInt()
        expiretime = parcel.readInt()
        id = parcel.readInt()
        mobile = parcel.readString().toString()//手机号码
        nickname = parcel.readString().toString()
        score = parcel.readInt()
        token = parcel.readString().toString()
        user_id = parcel.readString().toString()
        username = parcel.readString().toString()
        money = parcel.readString().toString()
        invite_num = parcel.readString().toString()
        age_range  = parcel.readString().toString()
        gender  = parcel.readString().toString()
        province = parcel.readString().toString()
        city = parcel.readString().toString()
        gender_txt = parcel.readString().toString()
        age_range_txt = parcel.readString().toString()
        province_txt = parcel.readString().toString()
        city_txt = parcel.readString().toString()

        unlock_type = parcel.readInt()
        level = parcel.readInt()
    }

    class MeasureLog() {
        var id: String = ""
        var type: String = ""
        var type_title: String = ""
        var pay_time: String = ""
        var create_time: String = ""
    }
    /**
     * Strings and ints are interleaved here, so swapping any two writes breaks decoding of
     * everything after them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeInt(createtime)
        parcel.writeInt(expires_in)
        parcel.writeInt(expiretime)
        parcel.writeInt(id)
        parcel.writeString(mobile)//手机号码
        parcel.writeString(nickname)
        parcel.writeInt(score)
        parcel.writeString(token)
        parcel.writeString(user_id)
        parcel.writeString(username)
        parcel.writeString(money)
        parcel.writeString(invite_num)
        parcel.writeString(age_range)
        parcel.writeString(gender)
        parcel.writeString(province)
        parcel.writeString(city)
        parcel.writeString(gender_txt)
        parcel.writeString(age_range_txt)
        parcel.writeString(province_txt)
        parcel.writeString(city_txt)
        parcel.writeInt(unlock_type)
        parcel.writeInt(level)
    }

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android's Parcelable contract requires this object to be named CREATOR. newArray returns
     * null slots for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<UserInfo> {
        override fun createFromParcel(parcel: Parcel): UserInfo {
            return UserInfo(parcel)
        }

        override fun newArray(size: Int): Array<UserInfo?> {
            return arrayOfNulls(size)
        }
    }
}
