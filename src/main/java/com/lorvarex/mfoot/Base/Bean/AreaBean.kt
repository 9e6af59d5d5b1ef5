/*
 * One region entry: a numeric id that defaults to 0, and a nullable name.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 省市区
 */
class AreaBean {
    var id: Int = 0
    var name: String? = null
}
