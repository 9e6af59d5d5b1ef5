/*
 * Groups four ranked lists, for boys and girls, each split into big and small. Every group, and
 * each group's title and list, stays null until set. The four nested classes have the same shape
 * but are separate types.
 */
package com.lorvarex.mfoot.Base.Bean

class FootTopBean {

    var boy_big: BoyBigDTO? = null
    var boy_small: BoySmallDTO? = null
    var girl_big: GirlBigDTO? = null
    var girl_small: GirlSmallDTO? = null

    class BoyBigDTO {
        var title: String? = null
        var list: ArrayList<FootTopListBean>? = null
    }

    class BoySmallDTO {
        var title: String? = null
        var list: ArrayList<FootTopListBean>? = null
    }

    class GirlBigDTO {
        var title: String? = null
        var list: ArrayList<FootTopListBean>? = null
    }

    class GirlSmallDTO {
        var title: String? = null
        var list: ArrayList<FootTopListBean>? = null
    }
}
