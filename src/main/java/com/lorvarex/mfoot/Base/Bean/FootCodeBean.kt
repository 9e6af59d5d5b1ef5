package com.lorvarex.mfoot.Base.Bean

/**
 * One entry identified by label and type; sizeItems lists its size rows.
 */
data class FootCodeBean(
    /**
     * label : GF1
     * label_en : ANGEL FINGERS
     * name : 眼泪天使女款
     * sizeItems :
     * type : GF
     */

    var label: String,
    var label_en: String,
    var name: String,
    var sizeItems: List<FootCodeBeanSizeItem>,
    var type: String,
)
