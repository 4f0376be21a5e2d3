/*
 * Carries the card details for adding a payment card, each property bound by Gson to its
 * snake_case JSON key.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so a bare instance holds no card data.
 */
data class AddPaymentCardRequestData(
    @SerializedName("card_holder_name")
    var card_holder_name: String? = null,
    @SerializedName("card_number")
    var card_number: String? = null,
    @SerializedName("expiry_date")
    var expiry_date: String? = null,
    @SerializedName("cvv")
    var cvv: String? = null,
)
