/*
 * Receives API outcomes: a parsed success or failure response, a failure message, or a logout
 * signal.
 */
package com.prirovik.bridgepay.interfaces

import com.prirovik.bridgepay.data.model.SuccessResponse

interface ApiResponse {
    fun success(successResponse: SuccessResponse?)
    fun failure(objResponse: SuccessResponse?)
    fun failureAPI(message: String?)
    fun logoutUser()
}
