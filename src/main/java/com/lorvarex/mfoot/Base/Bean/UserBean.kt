/*
 * Holds mutable user profile fields, each defaulting to an empty string or zero.
 */
package com.lorvarex.mfoot.Base.Bean

class UserBean {
    var avatar: String = ""
    var mobile: String = ""
    var nickname: String = ""

    var gender: String = ""
    var gender_txt: Int = 0
    var age_range: String = ""

    var province: String = ""
    var city: String = ""
 }
