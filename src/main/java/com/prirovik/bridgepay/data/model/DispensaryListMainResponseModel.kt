/*
 * Gson-mapped dispensary list response with filtered and total counts and the records; keys absent
 * from the JSON leave zero or an empty list.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class DispensaryListMainResponseModel {

    @SerializedName("recordsFiltered")
    var recordsFiltered : Int = 0

    @SerializedName("recordsTotal")
    var recordsTotal : Long = 0

    @SerializedName("records")
    var records : ArrayList<DispensaryModel> = ArrayList()
}
