/*
 * Holds an order status string parsed from JSON, empty until it is set.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class TransactionStatusResponseModel {

    @SerializedName("order_status")
    var order_status: String = ""

}
