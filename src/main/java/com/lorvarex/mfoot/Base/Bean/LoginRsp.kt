/*
 * Wraps an optional UserInfo, which stays null until something assigns it.
 */
package com.lorvarex.mfoot.Base.Bean

class LoginRsp {
    var userinfo: UserInfo? = null

}
