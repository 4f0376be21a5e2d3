/*
 * Gson model for one page of pending orders, giving the filtered count, the total count and that
 * page's records.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PendingOrderMainResponseModel {

    @SerializedName("recordsFiltered")
    @Expose
    var recordsFiltered: Long = 0

    @SerializedName("recordsTotal")
    @Expose
    var recordsTotal: Long = 0

    /**
     * Starts empty, so a missing key leaves an empty list.
     */
    @SerializedName("records")
    @Expose
    var records = arrayListOf<PendingOrderResponseModel>()

}
