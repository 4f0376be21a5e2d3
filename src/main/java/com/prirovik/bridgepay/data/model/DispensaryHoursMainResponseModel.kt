/*
 * Gson target for an hours response: a total count and the list of hour groups.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class DispensaryHoursMainResponseModel() {
    @SerializedName("recordsTotal")
    var recordsTotal: Long = 0
    @SerializedName("records")
    var records: ArrayList<DispensaryHoursRecords> = ArrayList()
}
