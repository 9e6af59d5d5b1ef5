/*
 * Reads and writes strings in one private SharedPreferences file named NAME, always opened through
 * the application context. get builds a new wrapper on each call. putString saves with apply,
 * which writes to disk asynchronously.
 */
package com.frame.Util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 存取
 */
class SaveUtil private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * 没有存过的key返回""
     */
    fun getString(key: String): String {
        // Writing a null through putString removes the key, so it also reads back as "".
        return preferences.getString(key, "") ?: ""
    }

    companion object {
        private const val NAME = "SaveUtil"

        @JvmStatic
        fun get(context: Context): SaveUtil = SaveUtil(context)
    }
}
