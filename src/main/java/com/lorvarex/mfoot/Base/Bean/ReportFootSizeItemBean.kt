/*
 * Links a nullable Float foot length to three nullable size strings.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportFootSizeItemBean(
    var footLength: Float?,
    var cnSize: String?,
    var usSize: String?,
    var ukSize: String?
)
