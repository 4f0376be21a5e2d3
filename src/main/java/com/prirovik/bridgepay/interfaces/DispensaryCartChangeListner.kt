package com.prirovik.bridgepay.interfaces

/**
 * A single callback with no arguments, for updates to cart quantity and price.
 */
interface DispensaryCartChangeListner {
    fun onCartItemQuantityUpdatePrice()
}
