/*
 * Holds the measurement explanation text, which stays null until it is set.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 测量说明
 */
class AboutMeasureBean {
    var content: String? = null
}
