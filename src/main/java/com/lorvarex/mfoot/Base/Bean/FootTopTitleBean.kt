package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel
import android.os.Parcelable

class FootTopTitleBean() : Parcelable{
    var title = ""
    var toplistBean:ArrayList<FootTopListBean>? = null

    /**
     * Reads only title, matching what writeToParcel writes.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android requires the name CREATOR to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FootTopTitleBean> {
        override fun createFromParcel(parcel: Parcel): FootTopTitleBean {
            return FootTopTitleBean(parcel)
        }

        override fun newArray(size: Int): Array<FootTopTitleBean?> {
            return arrayOfNulls(size)
        }
    }
}
