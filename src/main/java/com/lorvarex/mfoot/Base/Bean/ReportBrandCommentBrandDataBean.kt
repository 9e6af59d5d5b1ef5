/*
 * One brand entry whose six fields are all nullable and have no defaults.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportBrandCommentBrandDataBean(
    var category: Int?,
    var id: Int?,
    var image: String?,
    var link: String?,
    var logo: String?,
    var name: String?
)
