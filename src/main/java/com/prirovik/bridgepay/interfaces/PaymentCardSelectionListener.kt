/*
 * Callback for a tap on a payment card, passing the card and its position.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel

interface PaymentCardSelectionListener {
    fun onCardClick(item: PaymentCardRespenseModel, position: Int)
}
