/*
 * The dispensary list with isDeliveryTab set, so its requests send delivery_status 1.
 */
package com.prirovik.bridgepay.ui.fragments

class ShopDeliveryFragment : ShopDispansaryListFragment() {

    override val isDeliveryTab = true
}
