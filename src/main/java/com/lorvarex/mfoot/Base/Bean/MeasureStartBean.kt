/*
 * Pairs a measure id with the payment info used to start it.
 */
package com.lorvarex.mfoot.Base.Bean

data class MeasureStartBean(
        var measure_id:String,
        var payment_info:MeasureStartBeanPaymentInfo
)
