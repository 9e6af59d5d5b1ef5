/*
 * Holds brand names and titled size entries; both lists and both entry strings start empty, not
 * null, until they are assigned.
 */
package com.lorvarex.mfoot.Base.Bean

class FootFitBean {

    /**
     * brand : 品牌列表,
     * size_list : 尺码列表
     */

    var brand: List<String>
    var size_list: List<FootfitListBean>

    init {
        brand = ArrayList()
        size_list = ArrayList<FootfitListBean>()
    }

    class FootfitListBean {
        var title: String?
        var size: String?

        constructor() {
            this.title = ""
            this.size = ""
        }
    }
}
