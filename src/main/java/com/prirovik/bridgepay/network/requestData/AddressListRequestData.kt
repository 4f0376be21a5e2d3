/*
 * Pages the address list request by start and length, with length defaulting to 10.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class AddressListRequestData(
    @SerializedName("start")
    var start: Long = 0,

    @SerializedName("length")
    var length: Int = 10
)
