/*
 * Carries payment_info as a single nullable string, null until assigned after construction.
 */
package com.lorvarex.mfoot.Base.Bean

class CreatOrderAliBean {
    var payment_info:String?=null
}
