/*
 * Pairs a dispensary with the items chosen from it. Gson fills both, but the Parcelable path
 * carries only the dispensary.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CartModel() : Parcelable {
    @SerializedName("dispensary")
    var dispensary: DispensaryModel = DispensaryModel()
    @SerializedName("items")
    var items: ArrayList<DispensaryItem> = ArrayList()

    /**
     * Reads back only the dispensary that writeToParcel writes, so items is an empty list after
     * unparceling. The !! throws if readParcelable returns null.
     */
    constructor(parcel: Parcel) : this() {
        dispensary = parcel.readParcelable(DispensaryModel::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(dispensary, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CartModel> {
        override fun createFromParcel(parcel: Parcel): CartModel {
            return CartModel(parcel)
        }

        override fun newArray(size: Int): Array<CartModel?> {
            return arrayOfNulls(size)
        }
    }
}
