/*
 * One ranked user's foot record, with left and right foot length, width and codes, which can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order, ending with type, or values land in the wrong
 * fields.
 */
package com.lorvarex.mfoot.Base.Bean

import android.os.Parcel
import android.os.Parcelable

class FootTopListBean() :  Parcelable{
    var type = 0
    var id = ""
    var user_id = 0
    var foot_length_left = ""
    var foot_width_left = ""
    var nickname = ""
    var avatar = ""
    var footcode_left = ""
    var footcode_right = ""
    var foot_code = ""
    var foot_length = ""
    var foot_width = ""

    /**
     * Lists every field except type.
     */
    override fun toString(): String {
        return "FootTopListBean(id='$id', user_id=$user_id, foot_length_left='$foot_length_left', foot_width_left='$foot_width_left', nickname='$nickname', avatar='$avatar', footcode_left='$footcode_left', footcode_right='$footcode_right', foot_code='$foot_code', foot_length='$foot_length', foot_width='$foot_width')"
    }

    /**
     * Reads fields in the order writeToParcel wrote them; each readString() result goes through
     * toString() so the non-null String fields can take it.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString().toString()
        user_id = parcel.readInt()
        foot_length_left = parcel.readString().toString()
        foot_width_left = parcel.readString().toString()
        nickname = parcel.readString().toString()
        avatar = parcel.readString().toString()
        footcode_left = parcel.readString().toString()
        footcode_right = parcel.readString().toString()
        foot_code = parcel.readString().toString()
        foot_length = parcel.readString().toString()
        foot_width = parcel.readString().toString()
        type = parcel.readInt()
    }

    /**
     * A new field must be added here and in the Parcel constructor at the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(user_id)
        parcel.writeString(foot_length_left)
        parcel.writeString(foot_width_left)
        parcel.writeString(nickname)
        parcel.writeString(avatar)
        parcel.writeString(footcode_left)
        parcel.writeString(footcode_right)
        parcel.writeString(foot_code)
        parcel.writeString(foot_length)
        parcel.writeString(foot_width)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the companion object named CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FootTopListBean> {
        override fun createFromParcel(parcel: Parcel): FootTopListBean {
            return FootTopListBean(parcel)
        }

        override fun newArray(size: Int): Array<FootTopListBean?> {
            return arrayOfNulls(size)
        }
    }
}
