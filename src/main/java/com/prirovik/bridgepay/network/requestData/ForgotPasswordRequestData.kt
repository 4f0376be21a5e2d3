/*
 * Wraps one nullable user_id, which Gson writes under the user_id key.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequestData(
    @SerializedName("user_id")
    var user_id: String? = null
)
