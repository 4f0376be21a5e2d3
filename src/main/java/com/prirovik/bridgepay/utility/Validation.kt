/*
 * Returns true when an email fails Android's built-in email address pattern.
 */
package com.prirovik.bridgepay.utility

import android.util.Patterns

class Validation {
    companion object Factory {
        fun checkEmailIsInValid(email: String): Boolean {
            return !Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }
    }
}
