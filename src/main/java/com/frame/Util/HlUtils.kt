/*
 * Static validators that test a string against a regular expression with matches(), so the whole
 * input must fit, plus emptiness and equality checks; each isNo method returns the negation of its
 * positive partner.
 */
package com.frame.Util

import java.util.regex.Pattern

class HlUtils {

    companion object {


        /**
         * 手机合法性判断
         */
        fun isPhone(mobileNo: String?): Boolean {
            // Eleven digits: a leading 1, a second digit from 3 to 9, then nine more digits, e.g.
            // "13812345678" matches.
            var mobiles = "^1[3-9][0-9](\\d{8})$"
            var p = Pattern.compile(mobiles)
            var m = p.matcher(mobileNo)
            return m.matches()
        }

        /**
         * 手机不合法判断
         */
        fun isNoPhone(mobileNo: String?): Boolean {
            return isPhone(mobileNo).not()
        }

        /**
         * 邮箱合法性判断
         */
        fun isEmail(email: String?): Boolean {
            var emails = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
            var p = Pattern.compile(emails)
            var m = p.matcher(email)
            return m.matches()
        }

        /**
         * 邮箱不合法判断
         */
        fun isNoEmail(email: String?): Boolean {
            return isEmail(email).not()

        }

        /**
         * 身份证合法性判断
         */
        fun isIDcard(idcard: String?): Boolean {
            // Because matches() must consume the whole input, one branch has to cover all of it:
            // 15 digits, or 17 digits plus a final digit, x or X.
            var idcards = "^(\\d{15})|(\\d{17}[\\dxX])$"
            var p = Pattern.compile(idcards)
            var m = p.matcher(idcard)
            return m.matches()
        }

        /**
         * 身份证不合法判断
         */
        fun isNoIDcard(idcard: String?): Boolean {
            return isIDcard(idcard).not()

        }


        /**
         * 数字判断
         */
        fun isNumber(number: String?): Boolean {
            // Matches an optional "-" or "+" followed by one or more digits. "-12" matches;
            // the empty string and a lone sign do not.
            var numbers = "^[-\\+]?\\d+$"
            // Kotlin's \d here matches only ASCII digits by default, so full-width digits fail.
            var p = Pattern.compile(numbers)
            var m = p.matcher(number)
            return m.matches()
        }

        /**
         * 非数字判断
         */
        fun isNoNumber(number: String?): Boolean {
            return isNumber(number).not()
        }

        /**
         * 字母判断
         */
        fun isChar(chars: String?): Boolean {
            var charss = "^[a-zA-Z]+$"
            var p = Pattern.compile(charss)
            var m = p.matcher(chars)
            return m.matches()
        }


        /**
         * 非字母判断
         */
        fun isNoChar(chars: String?): Boolean {
            return isChar(chars).not()
        }

        /**
         *中文判断
         */
        fun isChinese(chines: String?): Boolean {
            // Every character must lie between U+4E00 and U+9FA5; an empty string fails because of
            // the '+'.
            var chinese = "^[\u4e00-\u9fa5]+$"
            var p = Pattern.compile(chinese)
            var m = p.matcher(chines)
            return m.matches()
        }

        /**
         *非中文判断
         */
        fun isNoChinese(chines: String?): Boolean {
          return  isChinese(chines).not()
        }

        /**
         *银行卡判断
         */
        fun isBankcard(Bankcard: String?): Boolean {
            // Accepts exactly 16 or 19 digits; 17 or 18 digits fail.
            var bankcard = "^\\d{16}|\\d{19}$"
            var p = Pattern.compile(bankcard)
            var m = p.matcher(Bankcard)
            return m.matches()
        }

        /**
         *非银行卡判断
         */
        fun isNoBankcard(Bankcard: String?): Boolean {
            return isBankcard(Bankcard).not()
        }


        /**
         * 空串判断
         */
        fun isEmpty(strings: String?): Boolean {
            if (strings == null) return true
            if (strings.length == 0) {
                return true
            }
            // Trims characters at or below ' ' (space and control characters) from both ends by
            // index: the left pass advances start, then the right pass lowers end, e.g. "  ab "
            // ends with start 2 and end 3.
            val firstIndex = 0
            val lastIndex = strings.length - 1
            var start = firstIndex
            var end = lastIndex
            var startFromLeft = true
            // The loop ends when start passes end (all whitespace) or when both ends have reached
            // non-whitespace characters.
            while (if (startFromLeft) (start <= end) else (start <= end)) {
                val checkCharIndex = if (startFromLeft) start else end
                val isWhiteSpace = strings[checkCharIndex] <= ' '
                if (isWhiteSpace && startFromLeft) {
                    start++
                } else if (isWhiteSpace && !startFromLeft) {
                    end--
                } else if (!isWhiteSpace && startFromLeft) {
                    startFromLeft = false // start trimming from right
                } else if (!isWhiteSpace && !startFromLeft) {
                    break // both side chars (from start and end) are not white spaces
                }
            }
            // An all-whitespace input leaves start one past end, so this substring is empty.
            val str = strings.subSequence(start, end + 1).toString()
            if (str.length == 0) {
                return true
            }
            // Checks the untrimmed input, so any string beginning with "null", such as "nullable",
            // counts as empty, while " null" does not.
            if (strings.indexOf("null") == 0) {
                return true
            }
            return false
        }

        /**
         * 非空串判断
         */
        fun isNoEmpty(strings: String?): Boolean {
            return isEmpty(strings).not()
        }


        /**
         * list空判断
         */
        fun isEmpty(list: List<*>?): Boolean {
            if (list == null) {
                return true
            }
            if (list.size == 0) {
                return true
            }
            return false
        }

        /**
         * list非空判断
         */
        fun isNoEmpty(list: List<*>?): Boolean {
            return isEmpty(list).not()
        }


        /**
         * 两个字符串相同
         */
        fun isEquals(str1: String, str2: String): Boolean {
            // == on String compares contents, not identity.
            return str1 == str2
        }

        /**
         * 两个字符串 非相同
         */
        fun isNoEquals(str1: String, str2: String): Boolean {
            return isEquals(str1, str2).not()
        }
    }

}
