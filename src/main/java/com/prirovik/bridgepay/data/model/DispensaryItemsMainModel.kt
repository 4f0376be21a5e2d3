/*
 * Gson-mapped response holding a total count and a list of dispensary category records.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class DispensaryItemsMainModel {

    @SerializedName("recordsTotal")
    var recordsTotal : Long = 0

    @SerializedName("records")
    var records : ArrayList<DispensaryCategoryModel> = ArrayList()
}
