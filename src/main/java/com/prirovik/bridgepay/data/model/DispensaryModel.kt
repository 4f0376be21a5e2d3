/*
 * Holds one dispensary as Gson reads it from JSON, and lets it pass between Android components as
 * a Parcelable. Gson matches each field by its serialized name and builds the object through the
 * no-argument constructor, so a key missing from the JSON keeps its empty or zero default. The
 * Parcel constructor and writeToParcel must list the fields in exactly the same order, numbers
 * first and then strings, because a Parcel is read back by position, not by name.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class DispensaryModel() : Parcelable {

    @SerializedName("fullname")
    var fullname : String = ""

    @SerializedName("disp_image")
    var disp_image : String = ""

    @SerializedName("street_address")
    var street_address : String = ""

    @SerializedName("street_address_contd")
    var street_address_contd : String = ""

    @SerializedName("city")
    var city : String = ""

    @SerializedName("state")
    var state : String = ""

    @SerializedName("zip")
    var zip : String = ""

    /**
     * Coordinates arrive and are kept as text, so any caller that needs numbers must parse them.
     */
    @SerializedName("latitude")
    var latitude : String = ""

    @SerializedName("longitude")
    var longitude : String = ""

    @SerializedName("shop_status")
    var shop_status : String = ""

    @SerializedName("open_hours")
    var open_hours : String = ""

    @SerializedName("close_hours")
    var close_hours : String = ""

    @SerializedName("delivery_status")
    var delivery_status : String = ""

    @SerializedName("entry_time")
    var entry_time : String = ""

    @SerializedName("distance")
    var distance : Double = 0.0

    @SerializedName("disp_id")
    var disp_id : Long = 0

    /**
     * Rebuilds a copy from a parcel written by writeToParcel. Adding, dropping or reordering a
     * field on one side but not the other shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        distance = parcel.readDouble()
        disp_id = parcel.readLong()
        fullname = parcel.readString().toString()
        disp_image = parcel.readString().toString()
        street_address = parcel.readString().toString()
        street_address_contd = parcel.readString().toString()
        city = parcel.readString().toString()
        state = parcel.readString().toString()
        zip = parcel.readString().toString()
        latitude = parcel.readString().toString()
        longitude = parcel.readString().toString()
        shop_status = parcel.readString().toString()
        open_hours = parcel.readString().toString()
        close_hours = parcel.readString().toString()
        delivery_status = parcel.readString().toString()
        entry_time = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(distance)
        parcel.writeLong(disp_id)
        parcel.writeString(fullname)
        parcel.writeString(disp_image)
        parcel.writeString(street_address)
        parcel.writeString(street_address_contd)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zip)
        parcel.writeString(latitude)
        parcel.writeString(longitude)
        parcel.writeString(shop_status)
        parcel.writeString(open_hours)
        parcel.writeString(close_hours)
        parcel.writeString(delivery_status)
        parcel.writeString(entry_time)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up the static CREATOR field to unparcel this type; newArray only sizes an
     * array of nulls for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<DispensaryModel> {
        override fun createFromParcel(parcel: Parcel): DispensaryModel {
            return DispensaryModel(parcel)
        }

        override fun newArray(size: Int): Array<DispensaryModel?> {
            return arrayOfNulls(size)
        }
    }
}
