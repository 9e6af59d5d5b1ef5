/*
 * Groups two mutable lists, age_range and gender, into one value object.
 */
package com.lorvarex.mfoot.Base.Bean

data class CommonBean(
    var age_range: MutableList<CommonAgeRange>,
    var gender: MutableList<CommonGenderBean>
)
