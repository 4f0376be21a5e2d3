/*
 * Names one order by uuid and order_id, which default to null and 0.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class OrderDetailsItemsRequestData(
    @SerializedName("uuid")
    var uuid: String? = null,

    @SerializedName("order_id")
    var order_id: Long? = 0L
)
