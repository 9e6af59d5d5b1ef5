/*
 * Holds left and right length and width as nullable strings; as a plain class it has no generated
 * value equality.
 */
package com.lorvarex.mfoot.Base.Bean

class ReportDialogBean(
    var length_left: String?, var length_right: String?,
    var width_left: String?, var width_right: String?
)
