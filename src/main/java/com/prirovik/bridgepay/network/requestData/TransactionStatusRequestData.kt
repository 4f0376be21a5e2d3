/*
 * Wraps a single uuid string that defaults to empty rather than null.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class TransactionStatusRequestData(

    @SerializedName("uuid")
    var uuid: String = "",


    )
