/*
 * A single callback with no arguments, fired when a pay option is selected.
 */
package com.prirovik.bridgepay.interfaces

interface PayOptionSelectionInterface {
    fun onPayOptionSelect()
}
