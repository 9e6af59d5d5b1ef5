/*
 * One brand group: optional category and title, plus nullable entries, all defaulting to null.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportBrandCommentBrandBean(
    var category: String? = null,
    var title: String? = null,
    var data: List<ReportBrandCommentBrandDataBean>? = null
)
