/*
 * Shows toasts through the Application given to init, so callers need no Context. Every overload
 * ends in the private show. That show does nothing before init or for a null or empty message, and
 * that includes a string resource looked up while no application is set.
 */
package com.frame.Util

import android.app.Application
import android.widget.Toast
import androidx.annotation.StringRes

/**
 * 全局Toast，BaseApplication.onCreate 中初始化
 */
class MyToast {

    companion object {
        private var application: Application? = null

        @JvmStatic
        fun init(app: Application) {
            application = app
        }

        @JvmStatic
        fun show(msg: String?) {
            show(msg, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun show(@StringRes resId: Int) {
            show(resId, Toast.LENGTH_SHORT)
        }

        @JvmStatic
        fun show(@StringRes resId: Int, duration: Int) {
            // Without an application the lookup gives null, which the private show then ignores.
            show(application?.getString(resId), duration)
        }

        private fun show(msg: String?, duration: Int) {
            if (application == null || msg.isNullOrEmpty()) return
            Toast.makeText(application, msg, duration).show()
        }
    }
}
