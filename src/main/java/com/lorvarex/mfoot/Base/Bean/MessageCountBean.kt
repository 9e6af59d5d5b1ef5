/*
 * Holds the unread count, which defaults to 0.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 未读消息数
 */
class MessageCountBean {
    var count: Int = 0
}
