/*
 * Holds card details, carried between Android components as a Parcelable and mapped by Gson under
 * the given key names. The Parcel constructor reads the four strings and then the selection byte,
 * in the order that writeToParcel writes them, so both sides must change together.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class PaymentCardModel() :Parcelable {

    @SerializedName("cardHolderName")
    var cardHolderName :String = ""

    @SerializedName("cardNumber")
    var cardNumber :String = ""

    @SerializedName("expiryDate")
    var expiryDate :String = ""

    @SerializedName("CVV")
    var CVV :String = ""

    @SerializedName("isSelected")
    var isSelected : Boolean = false

    constructor(parcel: Parcel) : this() {
        cardHolderName = parcel.readString().toString()
        cardNumber = parcel.readString().toString()
        expiryDate = parcel.readString().toString()
        CVV = parcel.readString().toString()
        // A boolean travels as one byte, 1 for selected and 0 otherwise; any nonzero byte reads
        // back as true.
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardHolderName)
        parcel.writeString(cardNumber)
        parcel.writeString(expiryDate)
        parcel.writeString(CVV)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentCardModel> {
        override fun createFromParcel(parcel: Parcel): PaymentCardModel {
            return PaymentCardModel(parcel)
        }

        override fun newArray(size: Int): Array<PaymentCardModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Sets the four card fields and leaves isSelected false.
     */
    constructor(
        cardHolderName: String,
        cardNumber: String,
        expiryDate: String,
        CVV: String
    ) : this() {
        this.cardHolderName = cardHolderName
        this.cardNumber = cardNumber
        this.expiryDate = expiryDate
        this.CVV = CVV
    }


}
