/*
 * Pairs a title with a size string; both default to null, allowing no-argument construction.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportBrandCommentSizeListBean(
    var title: String? = null,
    var size: String? = null
)
