/*
 * Pairs a user_id and a password as nullable strings, both null until set.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

data class LoginUserRequestData(
    @SerializedName("user_id")
    var user_id: String? = null,

    @SerializedName("password")
    var password: String? = null
)
