/*
 * Groups a named, typed set of foot size items, and every field may be null.
 */
package com.lorvarex.mfoot.Base.Bean

data class SizeBean(
    var name:String?,
    var type:String?,
    var sizeItems:List<ReportFootSizeItemBean>?
)
