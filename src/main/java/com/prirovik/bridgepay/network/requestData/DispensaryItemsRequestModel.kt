/*
 * Sends the disp_id for the items request; here it is nullable but defaults to 0.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class DispensaryItemsRequestModel(
    @SerializedName("disp_id")
    var disp_id: Long? = 0
)
