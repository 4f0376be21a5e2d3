/*
 * Gson-mapped order details response; @Expose on both fields matters only when Gson is set to
 * exclude fields without it.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderDetailsItemsMainResponseModel {

    @Expose
    @SerializedName("recordsTotal")
    var recordsTotal : Long = 0

    @Expose
    @SerializedName("records")
    var records : ArrayList<DispensaryItem> = ArrayList()
}
