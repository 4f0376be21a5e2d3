/*
 * Gson model for a wallet balance. id stays null when the response omits it, and the balance
 * defaults to 0.0.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class UserWalletBalanceModel {

    @SerializedName("id")
    var id: Int? = null

    @SerializedName("user_id")
    var user_id: String = ""

    @SerializedName("bridgepay_balance")
    var bridgepay_balance: Double = 0.0

}
