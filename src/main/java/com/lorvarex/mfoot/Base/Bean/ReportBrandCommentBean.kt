/*
 * Carries a nullable brand list and a nullable size list; no defaults, so both must be passed.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportBrandCommentBean(
    var brand: ArrayList<ReportBrandCommentBrandBean>?,
    var size_list: List<ReportBrandCommentSizeListBean>?
)
