/*
 * Holds a paged address list response from Gson: the address records with their filtered and total
 * counts.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class AddressListMainResponseModel {
    @SerializedName("recordsFiltered")
    var recordsFiltered: Int =  0
    @SerializedName("recordsTotal")
    var recordsTotal: Long = 0
    @SerializedName("records")
    var records: ArrayList<AddressModel> = ArrayList()
}
