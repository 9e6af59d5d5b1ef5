/*
 * Converts between date strings and epoch milliseconds, and names today's weekday in Chinese,
 * through static helpers on the companion object. Each conversion builds a new SimpleDateFormat
 * from a pattern in TimeFormat. A Time style can rewrite that pattern first: line turns dashes
 * into slashes, and chara switches to a pattern with Chinese unit characters. No time zone or
 * locale is set on the formatter, so both directions use the device defaults. Parse failures are
 * logged through LogUtils and come back as 0.
 */
package com.frame.Util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class TimeUtils {

    companion object {
        var calendar = Calendar.getInstance()

        /**
         * The weekday comes from the clock at call time. Any value outside the seven constants
         * yields null.
         */
        fun NowWeek(): String? {
            return when (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                Calendar.MONDAY -> {
                    "星期一"
                }

                Calendar.TUESDAY -> {
                    "星期二"
                }

                Calendar.WEDNESDAY -> {
                    "星期三"
                }

                Calendar.THURSDAY -> {
                    "星期四"
                }

                Calendar.FRIDAY -> {
                    "星期五"
                }

                Calendar.SATURDAY -> {
                    "星期六"
                }

                Calendar.SUNDAY -> {
                    "星期天"
                }
                else -> null
            }
        }

        /**
         * Parses str with the dashed full pattern into epoch milliseconds, for example "1970-01-01
         * 08:00:00" in a UTC+8 default zone gives 0. An unparseable string logs the ParseException
         * and returns 0.
         */
        fun TimeLong(str: String?): Long {
            var mDate: Date? = null
            val format = SimpleDateFormat(TimeFormat.Y_M_D_H_M_S)
            try {
                mDate = format.parse(str)
            } catch (e: ParseException) {
                LogUtils.d(e.toString())
            }
            return mDate?.time ?: 0
        }

        /**
         * 描述：日期型字符串转化为长整形.
         *
         * @param str
         * 字符串形式的日期
         * @param time
         * 时间格式
         * @return Long 毫秒值，解析失败返回0
         */
        fun TimeLong(str: String?, time: Time?): Long {
            // The caller's style rewrites the default pattern. line turns "yyyy-MM-dd HH:mm:ss"
            // into "yyyy/MM/dd HH:mm:ss". chara swaps in the pattern with Chinese unit characters.
            // A null style keeps the dashed pattern.
            var times = TimeFormat.Y_M_D_H_M_S
            time?.let {
                when (it) {
                    Time.line -> times = times.replace("-".toRegex(), "/")
                    Time.chara -> times = "yyyy年MM月dd日 hh时mm分ss秒"
                }
            }
            val format = SimpleDateFormat(times)

            var mDate: Date? = null
            try {
                // The input must match the rewritten pattern. Under line, "1970/01/01 00:00:00"
                // parses, while the dashed form raises ParseException and the method returns 0.
                mDate = format.parse(str)
            } catch (e: ParseException) {
                LogUtils.d(e.toString())
            }

            return mDate?.time ?: 0
        }

        /**
         * 描述：把长整型转化为日期字符串.
         *
         * @param time
         * 长整型时间
         * @return String 字符串形式的日期
         */
        fun TimeStr(time: Long): String? {
            // Formats epoch milliseconds with the dashed full pattern, for example 0 in a UTC+8
            // default zone gives "1970-01-01 08:00:00".
            val format = SimpleDateFormat(TimeFormat.Y_M_D_H_M_S)
            var date: Date? = null
            try {
                date = Date(time)
            } catch (e: Exception) {
                LogUtils.d(e.toString())
            }
            return if (date != null) format.format(date)
            else "0"
        }

        fun TimeStr(time: Long, format: String?): String? {
            // The caller's pattern goes to SimpleDateFormat as given. The constructor runs before
            // the try block, so an invalid pattern's IllegalArgumentException is not caught here.
            val format1 = SimpleDateFormat(format)
            var date: Date? = null
            try {
                date = Date(time)
            } catch (e: Exception) {
                LogUtils.d(e.toString())
            }
            return if (date != null) format1.format(date)
            else "0"
        }

        /**
         * 描述：把长整型转化为日期字符串.
         *
         * @param times
         * 时间格式
         * @return String 字符串形式的日期
         */
        fun TimeStr(time: Long, times: Time?): String? {
            // Applies the same style rewrite as the styled TimeLong but for output, so 0 ms under
            // line in a UTC zone formats as "1970/01/01 00:00:00".
            var timesDate = TimeFormat.Y_M_D_H_M_S
            times?.let {
                when (it) {
                    Time.line -> timesDate = timesDate.replace("-".toRegex(), "/")
                    Time.chara -> timesDate = "yyyy年MM月dd日 hh时mm分ss秒"
                }
            }

            val format = SimpleDateFormat(timesDate)
            var date: Date? = null
            try {
                date = Date(time)
            } catch (e: Exception) {
                LogUtils.d(e.toString())
            }
            return if (date != null) format.format(date)
            else "0"
        }
        /**
         * 描述：把长整型转化为日期字符串.
         *
         * @param times
         * 时间格式
         * @return String 字符串形式的日期
         */
        fun TimeStr(time: Long, times: Time?, format: String): String? {
            // line replaces every dash in any caller pattern, so M_D_H_M becomes "MM/dd HH:mm".
            var sdf = format
            times?.let {
                when (it) {
                    Time.line -> {
                        sdf = sdf.replace("-".toRegex(), "/")
                    }
                    Time.chara -> {
                        // The when compares string values against the four TimeFormat patterns. A
                        // custom pattern such as "yyyy.MM.dd" falls to else and passes through
                        // unchanged under chara.
                        sdf = when (sdf) {
                            TimeFormat.Y_M_D_H_M_S -> {
                                "yyyy年MM月dd日 hh时mm分ss秒"
                            }
                            TimeFormat.Y_M_D -> {
                                "yyyy年MM月dd日"
                            }
                            TimeFormat.Y_M_D_H_M -> {
                                "yyyy年MM月dd日 hh时mm分"
                            }
                            TimeFormat.M_D_H_M -> {
                                "MM月dd日 hh时mm分"
                            }
                            else -> sdf
                        }
                    }
                }
            }
            val format1 = SimpleDateFormat(sdf)
            var date: Date? = null
            try {
                date = Date(time)
            } catch (e: Exception) {
                LogUtils.d(e.toString())
            }
            return if (date != null) format1.format(date)
            else "0"
        }

        enum class Time {
            line, chara;
        }

        /**
         * The default patterns are vars. Assigning one changes the pattern every overload starts
         * from and what the chara branch of the four-argument TimeStr matches against.
         */
        object TimeFormat {
            var Y_M_D_H_M_S = "yyyy-MM-dd HH:mm:ss"
            var Y_M_D = "yyyy-MM-dd"
            var Y_M_D_H_M = "yyyy-MM-dd HH:mm"
            var M_D_H_M = "MM-dd HH:mm"
        }
    }

}
