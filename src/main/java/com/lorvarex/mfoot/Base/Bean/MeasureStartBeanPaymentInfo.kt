/*
 * Holds an order number and its payment payload as plain strings.
 */
package com.lorvarex.mfoot.Base.Bean

data class MeasureStartBeanPaymentInfo(
        var order_sn:String,
        var payinfo:String
)
