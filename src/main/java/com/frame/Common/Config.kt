package com.frame.Common

/**
 * 框架配置
 */
object Config {
    /**
     * 是否打印日志
     */
    var ISLOG: Boolean = true
}
