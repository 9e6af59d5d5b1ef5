/*
 * Pairs a key string with a value string; data class equality compares both fields.
 */
package com.lorvarex.mfoot.Base.Bean

data class CommonGenderBean(
    var key: String,
    var value: String
)
