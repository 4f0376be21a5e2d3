/*
 * Callback for a tap on a top-up amount, passing the grid item and its position.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.TopupAmountGridModel

interface TopUpAmountSelectionListener {
    fun onItemClick(item: TopupAmountGridModel, position: Int)
}
