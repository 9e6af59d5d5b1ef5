/*
 * Groups seven required, non-null string fields of payment data; backticks let the keyword package
 * serve as a property name.
 */
package com.lorvarex.mfoot.Base.Bean

data class CreatOrderBeanPaymentInfo(
    var appid: String,
    var noncestr: String,
    var `package`: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: String
)
