/*
 * Names, by address_id, the address to remove; the id defaults to 0.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class AddressRemoveRequestData(
    @SerializedName("address_id")
     var address_id: Long=0
)
