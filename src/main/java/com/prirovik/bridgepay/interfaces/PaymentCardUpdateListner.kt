/*
 * Callbacks for editing or removing a payment card, each given the card and its list position.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel

interface PaymentCardUpdateListner {
    fun onCardEdit(item: PaymentCardRespenseModel, position: Int)
    fun onCardRemove(item: PaymentCardRespenseModel, position: Int)
}
