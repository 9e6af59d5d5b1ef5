/*
 * Reads the running app's own version name and version code from PackageManager, using the
 * context's package name. getPackageVersionCode hands off to getAppVersion and turns its Long into
 * text. getAppVersion reads the int field before API 28 and the long field from then on. Lookup
 * failures are printed and give "" or 0 instead of throwing.
 */
package com.lorvarex.mfoot.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

class Utils {

    companion object{
        /**
         * 获取版本号
         * @return 当前应用的版本号
         */
        fun getPackageVersionName(context: Context): String {
            val manager: PackageManager = context.getPackageManager()
            var name = ""
            try {
                val info = manager.getPackageInfo(context.getPackageName(), 0)
                name = info.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return ""
            }
            return name
        }

        /**
         * 获取版本版本号
         * @return 当前应用的版本代码
         */
        fun getPackageVersionCode(context: Context): String {
            // A version code of 42 becomes "42". A failed lookup becomes "0".
            return getAppVersion(context).toString() + ""
        }

        /**
         * 获取版本代码，API 28 起使用 longVersionCode，失败时返回 0
         */
        fun getAppVersion(context: Context): Long {
            var versionCode: Long = 0
            val sdk = Build.VERSION.SDK_INT
            // From API 28 the long code also holds versionCodeMajor in its upper 32 bits, so major
            // 1 with code 5 reads as 4294967301.
            if (sdk < Build.VERSION_CODES.P) {
                val packageManager: PackageManager = context.getPackageManager()
                try {
                    val packageInfo = packageManager.getPackageInfo(
                        context.packageName, 0
                    )
                    versionCode = packageInfo.versionCode.toLong()
                } catch (e: java.lang.Exception) {
                    // On any exception versionCode stays at its starting 0.
                    e.printStackTrace()
                }
            } else {
                val packageManager: PackageManager = context.getPackageManager()
                try {
                    val packageInfo =
                        packageManager.getPackageInfo(context.packageName, 0)
                    versionCode = packageInfo!!.longVersionCode
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            return versionCode
        }
    }
}
