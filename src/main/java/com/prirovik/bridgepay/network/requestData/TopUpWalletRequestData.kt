/*
 * Pairs a card_id with an amount, both nullable strings mapped to JSON keys.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class TopUpWalletRequestData(

    @SerializedName("card_id")
    var card_id: String? = null,

    @SerializedName("amount")
    var amount: String? = null

) {
}
