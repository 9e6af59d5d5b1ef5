/*
 * Wraps one structured CreatOrderBeanPaymentInfo, unlike the plain-string payment_info in
 * CreatOrderAliBean.
 */
package com.lorvarex.mfoot.Base.Bean

data class CreatOrderBean(
    var payment_info: CreatOrderBeanPaymentInfo
)
