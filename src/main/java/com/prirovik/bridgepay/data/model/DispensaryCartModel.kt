/*
 * Groups a list of items with a dispensary name, id and total. Gson fills all four, and a
 * Parcelable path carries the scalar fields.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DispensaryCartModel() : Parcelable {
    @SerializedName("arr")
    var arr: ArrayList<DispensaryItem> = ArrayList()
    @SerializedName("dispensaryName")
    var dispensaryName: String = ""
    @SerializedName("total")
    var total: Double = 0.0
    @SerializedName("dispensaryId")
    var dispensaryId: Long = 0



    /**
     * Only total, dispensaryId and dispensaryName cross the parcel. They are read as double, long,
     * then string, matching writeToParcel, and arr comes back empty.
     */
    constructor(parcel: Parcel) : this() {
        total = parcel.readDouble()
        dispensaryId = parcel.readLong()
        dispensaryName = parcel.readString().toString()
    }

    /**
     * This write order fixes the read order in the parcel constructor. A new field must go at the
     * same position in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(total)
        parcel.writeLong(dispensaryId)
        parcel.writeString(dispensaryName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DispensaryCartModel> {
        override fun createFromParcel(parcel: Parcel): DispensaryCartModel {
            return DispensaryCartModel(parcel)
        }

        override fun newArray(size: Int): Array<DispensaryCartModel?> {
            return arrayOfNulls(size)
        }
    }
}
