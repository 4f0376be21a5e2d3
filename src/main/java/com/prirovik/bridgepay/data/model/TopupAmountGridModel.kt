/*
 * One selectable top-up amount shown in a grid, holding the amount, its display value and a
 * selection flag.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class TopupAmountGridModel(amount: Double, value: String) {

    @SerializedName("amount")
    var amount: Double = 0.toDouble()

    @SerializedName("value")
    var value: String = ""

    @SerializedName("isSelected")
    var isSelected: Boolean = false

    /**
     * Copies the constructor arguments over the field defaults. isSelected stays false.
     */
    init {
        this.amount = amount
        this.value = value
    }

}
