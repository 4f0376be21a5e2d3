/*
 * A Gson-mapped reply envelope holding a numeric code, a message, and a raw data element that
 * callers parse into their own models.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class SuccessResponse {

    @SerializedName("code")
    var code: Long? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("data")
    var data: JsonElement? = null

}
