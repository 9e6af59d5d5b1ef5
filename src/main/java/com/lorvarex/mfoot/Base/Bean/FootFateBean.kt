/*
 * One person in the foot-match list; numbers default to 0, text fields to null.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 同脚缘的一个人
 */
class FootFateBean {
    var id: String? = null
    var type: Int = 0
    var user_id: Int = 0
    var avatar: String? = null
    var nickname: String? = null
}
