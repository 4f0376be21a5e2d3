/*
 * Wraps a response whose result is kept as a raw JsonElement and is null when absent.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuccessDataModel {

    @SerializedName("result")
    @Expose
    var result: JsonElement? = null

}
