/*
 * Client version and language details; all three fields default to empty strings.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 客户端信息，首页请求参数
 */
class ClientInfo {
    var apk_versionCode: String = ""
    var apk_versionName: String = ""
    var language: String = ""
}
