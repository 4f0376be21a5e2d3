/*
 * Holds a new address sent as JSON, each property mapped to its key by SerializedName.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * All five fields default to empty strings rather than null, so none is ever unset.
 */
data class AddressAddRequestData(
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
