/*
 * Groups display text, logo, link and labels for one entry with its nullable list of size items.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportFootSizeBean(
    var name: String?,
    var logo: String?,
    var link: String?,
    var type: String?,
    var label: String?,
    var label_en: String?,
    var sizeItems: List<ReportFootSizeItemBean>?
)
