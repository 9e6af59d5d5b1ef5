/*
 * Holds price strings, a comment count, measure logs and a list of comment entries, each with its
 * own image list. A Parcel constructor fills some of these fields in a fixed order.
 */
package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel

class MeasureExclusiveBean() {
    var price: String = ""
    var self_price: String = ""
    var self_discount: String = ""
    var totalprice: String = ""
    var discount: String = ""
    var discount_price: String = ""
    var measure_log: List<UserInfo.MeasureLog>? = null
    var datas: MutableList<MeasureExclusiveCommenBean>? = ArrayList()

    var once_simple_price: String = ""
    var once_exclusive_price: String = ""
    var vip_seven_day_price: String = ""
    var vip_no_limit_price: String = ""
    var totalcomment: Int = 0

    /**
     * Reads values in exactly this order, so the Parcel must have been written in the same order.
     * A null string read here becomes the text "null" through toString(). self_price,
     * self_discount, measure_log and datas keep their defaults.
     */
    constructor(parcel: Parcel) : this() {

        price = parcel.readString().toString()
        totalprice = parcel.readString().toString()
        totalcomment = parcel.readInt()
        discount = parcel.readString().toString()
        discount_price = parcel.readString().toString()
        once_simple_price = parcel.readString().toString()
        once_exclusive_price = parcel.readString().toString()
        vip_no_limit_price = parcel.readString().toString()
        vip_seven_day_price = parcel.readString().toString()

    }


    class MeasureExclusiveCommenBean {
        var head: String = ""
        var name: String = ""
        var time: String = ""
        var content: String = ""
        var imgdatas: MutableList<String>? = ArrayList()

    }
}
