/*
 * Holds one invited user's profile, creation time, and free and exclusive counts.
 */
package com.lorvarex.mfoot.Base.Bean

data class InviteBean(
        var avatar:String,
        var createtime: String,
        var exclusive_num:Int,
        var free_num:Int,
        var id:Int,
        var nickname: String,
        var username: String
)
