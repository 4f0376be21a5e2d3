/*
 * Holds the four profile fields, each defaulting to an empty string, that Gson writes under the
 * given snake_case JSON keys.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class UpdateUserProfileRequestData(
    @SerializedName("first_name")
    var first_name: String = "",
    @SerializedName("last_name")
    var last_name: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("dob")
    var dob: String = "",
) {

}
