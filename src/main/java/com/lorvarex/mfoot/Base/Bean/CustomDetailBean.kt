/*
 * Describes one record with text, images, reply and user id; reply_time is typed Any, so it
 * accepts any non-null value.
 */
package com.lorvarex.mfoot.Base.Bean

data class CustomDetailBean(
    var content: String,
    var create_time: String,
    var id: Int,
    var image: MutableList<String>,
    var reply_info: String,
    var reply_time: Any,
    var uid: Int
)
