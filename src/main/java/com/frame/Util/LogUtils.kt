/*
 * Logging wrapper that, while isShow is on, prefixes each message with the file and line of the
 * first stack frame outside LogUtils and writes it to android.util.Log at info, error or debug
 * level, cutting long text into 1024-character pieces. Overloads with a tag parameter log under
 * it; the others use the shared TAG. getMsg finds the calling frame through getStackOffset, which
 * walks the current thread's stack trace.
 */
package com.frame.Util

import android.util.Log

class LogUtils {

    companion object {
        /**
         * Global switch read first by every logging method; false makes them return before any
         * work, including the stack walk.
         */
        var isShow = true // 开关
        /**
         * Default tag for the untagged overloads; the tagged ones take a parameter of the same
         * name that shadows it.
         */
        var TAG = "MyLog"   // 默认TAG


        //TAG i
        fun i(TAG: String?, any: Any) {
            if (!isShow) return
            var msg = any.toString()
            // getMsg prepends " (file:line)", so the message carries one such prefix.
            // Its length, prefixes included, decides the split below.
            msg = getMsg(msg)
            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                // A 2500-character message gives count 2, so pieces [0,1024) and [1024,2048) are
                // logged, then rest 452 logs [2048,2500); a 2048-character message has rest 0 and
                // no tail.
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    Log.i(TAG, msg.substring(1024 * i, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.i(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.i(TAG, msg)
            }
        }

        //没有TAG i 用默认TAG
        fun i(any: Any) {
            // Same flow as the tagged i, but logged under the companion TAG.
            if (!isShow) return
            var msg = any.toString()
            msg = getMsg(msg)

            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    Log.i(TAG, msg.substring(1024 * i, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.i(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.i(TAG, msg)
            }
        }


        //TAG e
        fun e(TAG: String?, any: Any) {
            if (!isShow) return
            var msg = any.toString()
            msg = getMsg(msg)

            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    // Pieces go to the error level, in order, each as its own log entry.
                    Log.e(TAG, msg.substring(1024 * i, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.e(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.e(TAG, msg)
            }
        }

        //没有TAG e 用默认TAG
        fun e(any: Any) {
            if (!isShow) return
            var msg = any.toString()
            msg = getMsg(msg)

            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    Log.e(TAG, msg.substring(1024 * i, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.e(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.e(TAG, msg)
            }
        }


        //TAG d
        fun d(TAG: String?, any: Any) {
            if (!isShow) return
            var msg = any.toString()
            msg = getMsg(msg)

            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    // Debug-level twin of the splitting in i and e.
                    Log.d(TAG, msg.substring(1024 * i, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.d(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.d(TAG, msg)
            }
        }

        //没有TAG d 用默认TAG
        fun d(any: Any) {
            if (!isShow) return
            var msg = any.toString()
            msg = getMsg(msg)

            var msgLength = msg.length
            if (msgLength > 1024) {      //由于单个字符串长度不超过 1024  前提下 ，所以需要拆分
                var count = msgLength / 1024
                for (i in 0..count - 1) {
                    Log.d(TAG, msg.substring(i * 1024, 1024 * (i + 1)))
                }
                var rest = msgLength % 1024
                if (rest != 0) {
                    Log.d(TAG, msg.substring(msgLength - rest, msgLength))
                }
            } else {
                Log.d(TAG, msg)
            }
        }

        //获取行数  + msg  ：  重新规划格式
        private fun getMsg(msg: String): String {
            val sts = Thread.currentThread().stackTrace
            //获取开始点
            val index = getStackOffset(sts)

            // getStackOffset returns -1 or at most sts.size - 2, so index + 1 never exceeds
            // sts.size, repeat is 1, and the loop formats the single frame at index + 1.
            val repeat = if ((index + 1) > sts.size) {
                (sts.size - index - 1)
            } else 1

            var count = repeat

            var sb = StringBuilder()

            while (count >= 1) {    //不为最后，则向上打印
                val stackIndex = (index + count)
                if (stackIndex < sts.size) {    //越界判断
                    val element = sts[stackIndex]

                    sb.apply {
                        // Produces " (File.kt:42)" followed directly by the message, e.g. "
                        // (MainActivity.kt:42)hello".
                        append(" (").append(element.getFileName()).append(":").append(element.getLineNumber()).append(")").append(msg)
                    }

                }
                count--
            }

            return sb.toString()
        }

        //获取相对于 i 的位置   Self+0、跟随其后 外界+1
        private fun getStackOffset(trace: Array<StackTraceElement>): Int {
            // Starts at 2, skipping the two innermost frames; it returns the index just before the
            // first frame whose class is neither LogUtils nor its companion, so getMsg's index + 1
            // lands on the caller.
            var i = 2
            while (i < trace.size) {
                // Compares against the outer class name and its companion.
                if (trace[i].className != LogUtils::class.java.name && trace[i].className != LogUtils.Companion::class.java.name) { //遇到不是俩类的 直接跳出
                    return i - 1     //若是真正的日志，则返回前一个位置
                }
                i++
            }
            // If every frame from 2 onward belongs to LogUtils, -1 makes getMsg format frame 0.
            return -1
        }

    }
}
