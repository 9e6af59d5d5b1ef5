/*
 * Holds five price strings, each empty until assigned.
 */
package com.lorvarex.mfoot.Base.Bean

class EnsureOrderBean {
    var price: String = ""
    var price_measure: String = ""
    var price_discount: String = ""
    var price_pay: String = ""
    var price_total: String = ""
}
