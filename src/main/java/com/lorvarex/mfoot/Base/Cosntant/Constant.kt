/*
 * Groups app-wide values in one companion object: string keys, request codes 990 to 994, and codes
 * for the VIP level, measurement types and order types; each one is a var and can be reassigned.
 */
package com.lorvarex.mfoot.Base.Cosntant

class Constant {
    companion object {

        var TOKEN = "TOKEN"
        var AVATART = "AVATART"
        var MOBILE = "MOBILE"
        var USERNAME = "USERNAME"
        var NICKNAME = "NICKNAME"
        var MONEY: String = "MONEY"
        var USERID = "USERID"
        /**
         * The stored key string differs from the field name by its trailing 1.
         */
        var USERINFO: String = "USERINFO1"
        var LOGIN = "LOGIN"
        var UNLOCK = "UNLOCK"
        /// VIP专享测量结果
        var UNLOCK_EXCLUSIVE = "UNLOCK_EXCLUSIVE"

        var FLAG_MEASUREID = "FLAG_MEASUREID" ///< 报告测量id
        var FLAG_PRIVACY = "FLAG_PRIVACY"///< H5 隐私政策或用户协议
        var FLAG_TITLE = "FLAG_TITLE"
        var FLAG_TYPE = "FLAG_TYPE"
        var FLAG_ID = "FLAG_ID"
        var FLAG_URL = "FLAG_URL"
        var FLAG_1 = "FLAG_1"
        var FLAG_2 = "FLAG_2"
        var FLAG_3 = "FLAG_3"
        var FLAG_4 = "FLAG_4"
        var FLAG_5 = "FLAG_5"

        //  activity for result
        var FLAG_RESQUEST1 = 990
        var FLAG_RESQUEST2 = 991
        var FLAG_RESQUEST3 = 992
        var FLAG_RESQUEST4 = 993
        var FLAG_RESQUEST5 = 994



        /**
         * The VIP level and the free-test measurement type share 0xa, so their values alone cannot
         * tell them apart.
         */
        var LEVEL_VIP:Int = 0xa
           ///< 测量类型
        var MEASURE_TYPE_FREE_TEST:Int = 0xa ///< 免费体验
        var MEASURE_TYPE_SIMPLE:Int = 0xb  ///< 简测
        var MEASURE_TYPE_EXCLUSIVE:Int = 0xc  ///< 专测


        var ORDER_TYPE_VIP_SEVEN_DAY: Int = 1
        var ORDER_TYPE_VIP_NO_LIMIT: Int = 2
        /**
         * The simple and exclusive order types reuse the measurement type codes 0xb and 0xc.
         */
        var ORDER_TYPE_SIMPLE:Int = 0xb
        var ORDER_TYPE_EXCLUSIVE:Int = 0xc
        var ORDER_TYPE_NORMAL:Int = 0



    }
}
