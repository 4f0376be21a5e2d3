/*
 * One day's entry in a set of hours: a day label and two time strings, parsed by Gson and passed
 * between Android components as a Parcelable.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DispensaryHoursDayModel() : Parcelable {
    @SerializedName("day")
    var day: String = ""
    @SerializedName("time_a")
    var time_a: String = ""
    @SerializedName("time_b")
    var time_b: String = ""

    /**
     * Reads the three strings in the order that writeToParcel writes them. A null string comes
     * back as the text "null" through toString().
     */
    constructor(parcel: Parcel) : this() {
        day = parcel.readString().toString()
        time_a = parcel.readString().toString()
        time_b = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        parcel.writeString(time_a)
        parcel.writeString(time_b)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DispensaryHoursDayModel> {
        override fun createFromParcel(parcel: Parcel): DispensaryHoursDayModel {
            return DispensaryHoursDayModel(parcel)
        }

        override fun newArray(size: Int): Array<DispensaryHoursDayModel?> {
            return arrayOfNulls(size)
        }
    }
}
