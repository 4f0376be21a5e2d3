/*
 * Names, by address_id, the address to make primary; the id defaults to 0.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class AddressPrimaryAddressUpdateRequestData(
    @SerializedName("address_id")
    var address_id: Long = 0
)
