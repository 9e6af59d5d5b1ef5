/*
 * Reports a click as fast when it comes within 500 ms of the previous call; the shared lastTime
 * updates on every call, rejected ones too.
 */
package com.frame.Util

/**
 * 防止控件短时间内连点
 */
class FastclickUtil {
    companion object {
        private var lastTime: Long = 0

        fun isFastClick(): Boolean {
            var flag = true
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTime < 500) {
                flag = true
            } else {
                flag = false
            }
            lastTime = currentTime
            return flag
        }

    }

}
