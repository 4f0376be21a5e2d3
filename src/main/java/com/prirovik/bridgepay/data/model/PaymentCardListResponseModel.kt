/*
 * Gson-mapped list of saved payment cards, with a flag telling whether more exist.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class PaymentCardListResponseModel {

    @SerializedName("has_more")
    var has_more : Boolean = false

    /**
     * object is a Kotlin keyword, so the JSON key maps to objectType.
     */
    @SerializedName("object")
    var objectType : String = ""

    @SerializedName("data")
    var data : ArrayList<PaymentCardRespenseModel> = ArrayList()
}
