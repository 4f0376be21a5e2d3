/*
 * Holds one saved card as the JSON gives it, with brand, last four digits, expiry and an
 * isSelected flag, and passes it between Android components as a Parcelable. Gson fills each field
 * by its serialized name, and a missing key keeps its empty or zero default. The Parcel
 * constructor must read the fields in the order writeToParcel writes them: five strings, the two
 * expiry longs, three more strings, then the selection byte.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PaymentCardRespenseModel() : Parcelable {

    @SerializedName("id")
    var id : String = ""

    @SerializedName("brand")
    var brand : String = ""

    @SerializedName("country")
    var country : String = ""

    @SerializedName("customer")
    var customer : String = ""

    @SerializedName("cvc_check")
    var cvc_check : String = ""

    @SerializedName("funding")
    var funding : String = ""

    @SerializedName("last4")
    var last4 : String = ""

    @SerializedName("name")
    var name : String = ""

    /**
     * Expiry month and year are numbers, unlike the other card fields, and are parceled with
     * writeLong.
     */
    @SerializedName("exp_month")
    var exp_month : Long = 0

    @SerializedName("exp_year")
    var exp_year : Long = 0

    @SerializedName("isSelected")
    var isSelected : Boolean = false

    /**
     * Reading a field out of place does not stop with an error; it hands values to the wrong
     * properties.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString().toString()
        brand = parcel.readString().toString()
        country = parcel.readString().toString()
        customer = parcel.readString().toString()
        cvc_check = parcel.readString().toString()
        exp_month = parcel.readLong()
        exp_year = parcel.readLong()
        funding = parcel.readString().toString()
        last4 = parcel.readString().toString()
        name = parcel.readString().toString()
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(brand)
        parcel.writeString(country)
        parcel.writeString(customer)
        parcel.writeString(cvc_check)
        parcel.writeLong(exp_month)
        parcel.writeLong(exp_year)
        parcel.writeString(funding)
        parcel.writeString(last4)
        parcel.writeString(name)
        // The flag is written as 1 or 0 and read back as true for any nonzero byte.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentCardRespenseModel> {
        override fun createFromParcel(parcel: Parcel): PaymentCardRespenseModel {
            return PaymentCardRespenseModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentCardRespenseModel?> {
            return arrayOfNulls(size)
        }
    }
}
