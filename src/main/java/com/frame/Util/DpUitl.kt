/*
 * Multiplies dp by the display density, so 10dp at density 3.0 gives 30px. A null context throws.
 */
package com.frame.Util

import android.content.Context

/**
 * dp 与 px 换算
 */
class DpUitl {
    companion object {
        @JvmStatic
        fun dip2px(context: Context?, dpValue: Float): Float {
            return dpValue * context!!.resources.displayMetrics.density
        }
    }
}
