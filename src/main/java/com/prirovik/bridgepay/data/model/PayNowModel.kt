/*
 * Request body that pairs a payment amount with a uuid.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class PayNowModel(amount: Double,uuid: String) {

    @SerializedName("uuid")
    var uuid = ""

    @SerializedName("amount")
    var amount = 0.0

    /**
     * Runs after the property initializers above, so the passed values replace the defaults;
     * moving this block above them would let the defaults overwrite the arguments.
     */
    init {
        this.amount = amount
        this.uuid = uuid
    }
}
