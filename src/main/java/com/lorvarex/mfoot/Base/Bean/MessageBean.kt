/*
 * Holds one message: title, content, time, status, category and jump URL.
 */
package com.lorvarex.mfoot.Base.Bean

data class MessageBean(
        var content:String,
        var create_time: String,
        var id:Int,
        var title: String,
        var status: Int,
        var cate: Int,
        var jump_url: String
)
