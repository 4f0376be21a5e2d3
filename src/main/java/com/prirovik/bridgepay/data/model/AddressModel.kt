/*
 * Carries one address as Gson reads it from JSON, and lets it pass between Android components as a
 * Parcelable. The parcel constructor rebuilds an instance by reading fields in the same order that
 * writeToParcel writes them, and CREATOR hands that constructor to the framework.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class AddressModel() : Parcelable {
    @SerializedName("address_id")
    var address_id: Long = 0
    @SerializedName("street_address")
    var street_address: String = ""
    @SerializedName("street_address_contd")
    var street_address_contd: String = ""
    @SerializedName("city")
    var city: String = ""
    @SerializedName("state")
    var state: String = ""
    @SerializedName("zip")
    var zip: String = ""
    @SerializedName("is_primary")
    var is_primary: String = ""

    /**
     * Reads must follow the order in writeToParcel: address_id as a long, then the six strings.
     * Reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        address_id = parcel.readLong()
        // toString() turns a null string read from the parcel into the text "null" instead of
        // keeping it null.
        street_address = parcel.readString().toString()
        street_address_contd = parcel.readString().toString()
        city = parcel.readString().toString()
        state = parcel.readString().toString()
        zip = parcel.readString().toString()
        is_primary = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(address_id)
        parcel.writeString(street_address)
        parcel.writeString(street_address_contd)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeString(is_primary)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddressModel> {
        override fun createFromParcel(parcel: Parcel): AddressModel {
            return AddressModel(parcel)
        }

        override fun newArray(size: Int): Array<AddressModel?> {
            return arrayOfNulls(size)
        }
    }
}
