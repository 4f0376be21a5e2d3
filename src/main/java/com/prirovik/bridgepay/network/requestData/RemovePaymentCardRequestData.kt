/*
 * Wraps a single nullable card_id string under its JSON key.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class RemovePaymentCardRequestData(

    @SerializedName("card_id")
    var card_id: String? = null

) {
}
