/*
 * One review with its text, author, time, optional image list and two integer grades that default
 * to 0.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 一条评价
 */
class CommentBean {
    var create_time: String? = null
    var content: String? = null
    var nickname: String? = null
    var avatar: String? = null
    var image: List<String>? = null
    var grade_a: Int = 0
    var grade_b: Int = 0
}
