/*
 * One size row: CN, UK and US sizes kept as text, with a numeric foot length.
 */
package com.lorvarex.mfoot.Base.Bean

data class FootCodeBeanSizeItem(
    /**
     * cnSize : 5.5
     * footLength : 231.0
     * ukSize : 3.0
     * usSize : 3.5
     */

    var cnSize: String,
    var footLength: Double,
    var ukSize: String,
    var usSize: String
)
