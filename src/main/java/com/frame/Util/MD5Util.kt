/*
 * Hashes a string's bytes with MD5 and returns the 16-byte digest as 32 lowercase hex characters,
 * or "" for empty input or when MD5 is unavailable.
 */
package com.frame.Util

import android.text.TextUtils

import java.security.MessageDigest
import kotlin.experimental.and
import java.security.NoSuchAlgorithmException

class MD5Util {

    companion object {


        fun md5(string:String):String{

            if (TextUtils.isEmpty(string)) {
                return "";
            }

            try{
                // Kotlin's toByteArray defaults to UTF-8, so non-ASCII text is hashed as its UTF-8
                // bytes.
                val inputBytes = string.toByteArray();
                val digest = MessageDigest.getInstance("MD5");
                val bytes = digest.digest(inputBytes);

                val stringBuilder = StringBuilder()

                for (byte in bytes) {
                    // Masking with 0xff removes sign extension; single hex digits get a leading
                    // zero, e.g. byte 0x0a gives "a", written as "0a".
                    var tempStr = Integer.toHexString(byte.toInt() and 0xff);
                    if (tempStr.length == 1) {
                        stringBuilder.append("0").append(tempStr);
                    } else {
                        stringBuilder.append(tempStr);
                    }
                }

                return stringBuilder.toString();
            }catch (e:NoSuchAlgorithmException ){

                e.printStackTrace();
            }
            return ""

        }
    }
}
