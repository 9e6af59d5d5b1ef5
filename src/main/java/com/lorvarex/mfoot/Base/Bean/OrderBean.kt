/*
 * Holds one order's data and carries it across Android Parcel boundaries. writeToParcel writes all
 * twenty fields in one fixed sequence of strings and ints. The Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same sequence. Adding, dropping or reordering
 * a field in only one of the two shifts every field read after it.
 */
package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel
import android.os.Parcelable

class OrderBean() :Parcelable{

    var create_time = ""

    var id = 0

    var order_sn = ""

    var paid_time = ""

    var pay_type = 0

    var price = ""

    var status = 0

    var total_price = ""

    var transaction_id = ""

    var measure_id = ""

    var uid = 0

    var measurement = ""

    var report_time = ""

    var report_status = 0

    var cancel_time=""
    var test_time=""
    var test_num=0
    var is_comment=0

    /**
     * Parceled with writeString and readString, unlike the Int flags around it, so its default
     * stays the text "0".
     */
    var measure_type="0"

    var order_type=0
    /**
     * Reads must mirror writeToParcel one for one. readString can yield null, and toString turns
     * that into the text "null" rather than an empty string.
     */
    constructor(parcel: Parcel) : this() {
        create_time = parcel.readString().toString()
        id = parcel.readInt()
        order_sn = parcel.readString().toString()
        paid_time = parcel.readString().toString()
        pay_type = parcel.readInt()
        price = parcel.readString().toString()
        status = parcel.readInt()
        total_price = parcel.readString().toString()
        transaction_id = parcel.readString().toString()
        measure_id = parcel.readString().toString()
        uid = parcel.readInt()
        measurement = parcel.readString().toString()
        report_time = parcel.readString().toString()
        report_status = parcel.readInt()
        cancel_time = parcel.readString().toString()
        test_time = parcel.readString().toString()
        test_num = parcel.readInt()
        is_comment = parcel.readInt()
        measure_type = parcel.readString().toString()
        order_type = parcel.readInt()
    }



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel . writeString(create_time)
        parcel . writeInt(id)
        parcel . writeString(order_sn)
        parcel . writeString(paid_time)
        parcel . writeInt(pay_type)
        parcel . writeString(price)
        parcel . writeInt(status)
        parcel . writeString(total_price)
        parcel . writeString(transaction_id)
        parcel . writeString(measure_id)
        parcel . writeInt(uid)
        parcel . writeString(measurement)
        parcel . writeString(report_time)
        parcel . writeInt(report_status)
        parcel . writeString(cancel_time)
        parcel . writeString(test_time)
        parcel . writeInt(test_num)
        parcel . writeInt(is_comment)
        parcel . writeString(measure_type)
        parcel . writeInt(order_type)
    }

    /**
     * Returns 0 because every field is a plain string or int and none holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Must be named CREATOR so Parcel can rebuild OrderBean objects. newArray returns an array of
     * the given size with every slot null.
     */
    companion object CREATOR : Parcelable.Creator<OrderBean> {
        override fun createFromParcel(parcel: Parcel): OrderBean {
            return OrderBean(parcel)
        }

        override fun newArray(size: Int): Array<OrderBean?> {
            return arrayOfNulls(size)
        }
    }

}
