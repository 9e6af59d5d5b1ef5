package com.frame.InterFace

/**
 * Callbacks from a payment dialog: password entry finished, and password recovery requested.
 */
interface IPayDialog {
    //密码输入完成 派发
    fun pwdFinish()

    //找回密码时候，去单独派发
    fun findPwd()

}
