/*
 * Holds an edited address as JSON: the address_id that picks the target, plus the same five text
 * fields.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * address_id defaults to 0 and the text fields to empty strings, so the id stays 0 unless set.
 */
data class AddressEditRequestData(

    @SerializedName("address_id")
    var address_id: Long = 0,


    @SerializedName("street_address")
    var street_address: String = "",
    @SerializedName("street_address_contd")
    var street_address_contd: String = "",
    @SerializedName("city")
    var city: String = "",
    @SerializedName("state")
    var state: String = "",
    @SerializedName("zip")
    var zip: String = ""
)
