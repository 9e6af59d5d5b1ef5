/*
 * A single callback with no arguments and no result; EnsureCallbackListener implements it by
 * running a stored lambda.
 */
package com.lorvarex.mfoot.Tool.Interface

//确认按钮回调
interface IEnsureListener {
    fun Ensure()
}
