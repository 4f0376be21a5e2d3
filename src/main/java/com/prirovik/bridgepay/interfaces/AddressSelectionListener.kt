/*
 * Callbacks from an address list, for tapping an item or editing it, each given its position.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.AddressModel

interface AddressSelectionListener {
    fun onAddressClick(item: AddressModel, position: Int)
    fun onEdit(item: AddressModel, position: Int)
}
