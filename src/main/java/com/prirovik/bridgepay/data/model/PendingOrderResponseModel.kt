/*
 * Gson model of one pending order that is also Parcelable, so it can be parsed from JSON and
 * passed between Android components. The parcel constructor and writeToParcel move the same three
 * longs and five strings in one fixed order. CREATOR rebuilds instances from a parcel using that
 * constructor.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PendingOrderResponseModel() : Parcelable {

    @SerializedName("order_id")
    @Expose
    var order_id: Long = 0

    @SerializedName("cust_id")
    @Expose
    var cust_id: Long = 0

    @SerializedName("disp_id")
    @Expose
    var disp_id: Long = 0

    @SerializedName("disp_name")
    @Expose
    var disp_name: String = ""

    @SerializedName("uuid")
    @Expose
    var uuid: String = ""


    @SerializedName("total_amount")
    @Expose
    var total_amount: String = ""

    @SerializedName("entry_time")
    @Expose
    var entry_time: String = ""

    @SerializedName("status")
    @Expose
    var status: String = ""

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string read back
     * becomes the text "null" through toString.
     */
    constructor(parcel: Parcel) : this() {
        order_id = parcel.readLong()
        cust_id = parcel.readLong()
        disp_id = parcel.readLong()
        disp_name = parcel.readString().toString()
        uuid = parcel.readString().toString()
        total_amount = parcel.readString().toString()
        entry_time = parcel.readString().toString()
        status = parcel.readString().toString()
    }

    /**
     * Any field added here must be read at the same position in the parcel constructor, or every
     * later value shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(order_id)
        parcel.writeLong(cust_id)
        parcel.writeLong(disp_id)
        parcel.writeString(disp_name)
        parcel.writeString(uuid)
        parcel.writeString(total_amount.toString())
        parcel.writeString(entry_time.toString())
        parcel.writeString(status.toString())

    }

    /**
     * Zero means no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<PendingOrderResponseModel> {
        override fun createFromParcel(parcel: Parcel): PendingOrderResponseModel {
            return PendingOrderResponseModel(parcel)
        }

        override fun newArray(size: Int): Array<PendingOrderResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
