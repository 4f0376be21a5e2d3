/*
 * Sends the disp_id for the dispensary hours request; it defaults to 0.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class DispensaryHoursRequestData(
    @SerializedName("disp_id")
     var disp_id:Long=0
)
