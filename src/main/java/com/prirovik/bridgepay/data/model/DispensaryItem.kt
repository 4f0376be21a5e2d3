/*
 * Describes one item, as used in category groups and carts, mapped from JSON by Gson and passed
 * between components as a Parcelable. Two convenience constructors set the id, name, price and
 * category. The first leaves count at 1 and the second takes it explicitly. The parcel constructor
 * and writeToParcel move all ten fields in one fixed order, and CREATOR exposes that constructor
 * to the framework.
 */
package com.prirovik.bridgepay.data.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class DispensaryItem() : Parcelable {
    /**
     * The JSON key item_id maps to disp_id and item_name maps to disp_name, so these Kotlin names
     * differ from the wire names.
     */
    @SerializedName("item_id")
    var disp_id: Long = 0
    @SerializedName("item_name")
    var disp_name: String = ""
    /**
     * Defaults to 1, so an item built without a count, or parsed from JSON that lacks count,
     * stands for a single unit.
     */
    @SerializedName("count")
    var count: Long = 1
    @SerializedName("item_price")
    var item_price: Double = 0.0
    @SerializedName("cat_id")
    var cat_id: Long = 0
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("cust_id")
    var cust_id: Long = 0
    @SerializedName("uuid")
    var uuid: String = ""
    @SerializedName("order_id")
    var order_id: Long = 0
    @SerializedName("entry_time")
    var entry_time: String = ""

    constructor(disp_id: Long, disp_name: String, item_price: Double, cat_id: Long) : this() {
        this.disp_id = disp_id
        this.disp_name = disp_name
        this.item_price = item_price
        this.cat_id = cat_id
    }

    constructor(disp_id: Long, disp_name: String, item_price: Double, cat_id: Long, count: Long) : this() {
        this.disp_id = disp_id
        this.disp_name = disp_name
        this.item_price = item_price
        this.cat_id = cat_id
        this.count = count
    }

    /**
     * Reads in exactly the sequence that writeToParcel uses: disp_id, disp_name, item_price,
     * cat_id, count, id, cust_id, uuid, order_id, entry_time. Any mismatch shifts all later
     * fields, and a null string becomes the text "null".
     */
    constructor(parcel: Parcel) : this() {
        disp_id = parcel.readLong()
        disp_name = parcel.readString().toString()
        item_price = parcel.readDouble()
        cat_id = parcel.readLong()
        count = parcel.readLong()
        id = parcel.readLong()
        cust_id = parcel.readLong()
        uuid = parcel.readString().toString()
        order_id = parcel.readLong()
        entry_time = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(disp_id)
        parcel.writeString(disp_name)
        parcel.writeDouble(item_price)
        parcel.writeLong(cat_id)
        parcel.writeLong(count)
        parcel.writeLong(id)
        parcel.writeLong(cust_id)
        parcel.writeString(uuid)
        parcel.writeLong(order_id)
        parcel.writeString(entry_time)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DispensaryItem> {
        override fun createFromParcel(parcel: Parcel): DispensaryItem {
            return DispensaryItem(parcel)
        }

        override fun newArray(size: Int): Array<DispensaryItem?> {
            return arrayOfNulls(size)
        }
    }
}
