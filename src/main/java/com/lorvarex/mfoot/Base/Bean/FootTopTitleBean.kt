/*
 * A titled ranked list that can be parcelled. The list is written with writeList and read back
 * with FootTopListBean's class loader, so its elements can be rebuilt as FootTopListBean objects.
 */
package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel
import android.os.Parcelable

class FootTopTitleBean() : Parcelable{
    var title = ""
    var toplistBean:ArrayList<FootTopListBean>? = null

    /**
     * Reads title and toplistBean, matching what writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString().toString()
        // writeList marks a null list as null, so a null toplistBean reads back as null here.
        toplistBean = parcel.readArrayList(FootTopListBean::class.java.classLoader) as ArrayList<FootTopListBean>?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeList(toplistBean)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FootTopTitleBean> {
        override fun createFromParcel(parcel: Parcel): FootTopTitleBean {
            return FootTopTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<FootTopTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
