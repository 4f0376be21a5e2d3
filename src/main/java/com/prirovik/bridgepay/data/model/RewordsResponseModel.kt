/*
 * Gson model for a user's reward balance, which arrives and is kept as a string.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class RewordsResponseModel {

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("user_id")
    var user_id: String = ""

    @SerializedName("reward_balance")
    var reward_balance: String = ""

}
