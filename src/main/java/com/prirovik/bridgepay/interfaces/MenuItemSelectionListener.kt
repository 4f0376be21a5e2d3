/*
 * Callback that receives the dispensary menu item the user selected.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.DispensaryItem

interface MenuItemSelectionListener {
    fun onMenuItemClick(obj: DispensaryItem)
}
