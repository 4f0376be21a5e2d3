/*
 * Holds an Int status with start and length paging values, which default to 0, 0 and 10.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class PendingOrderListRequestData(
    @SerializedName("status")
    var status: Int = 0,

    @SerializedName("start")
    var start: Long = 0L,

    @SerializedName("length")
    var length: Int = 10
)
