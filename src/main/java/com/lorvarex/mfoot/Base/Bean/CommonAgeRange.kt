package com.lorvarex.mfoot.Base.Bean

/**
 * 年龄段与性别选项同为 key/value
 */
typealias CommonAgeRange = CommonGenderBean
