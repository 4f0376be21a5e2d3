/*
 * Sends the user's payment-card requests (list, remove, add) to the server and turns each
 * asynchronous reply into exactly one call on the caller's ApiResponse. Each method builds a
 * BridgePayApi from the Context, enqueues the call and returns at once, so the result arrives
 * later in a Retrofit callback. A reply counts as success only if the HTTP status and then the
 * body's own code both equal the successCode resource.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.AddPaymentCardRequestData
import com.prirovik.bridgepay.network.requestData.RemovePaymentCardRequestData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Has no instance state, so callers use the companion methods directly.
 */
class CardsPresentor {
    companion object {

         fun getUserPaymentCardList(context: Context, apiResponse: ApiResponse) {
            // The callback keeps this Context so it can read the status-code resources when the
            // reply arrives.
            var api = BridgePayApi(context)
            api.getPaymentCardListData().enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    // Only an exact match passes; any other status falls to the else branch.
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        // The resource is an Int and the body code is a Long, hence toLong(). A
                        // null body makes the left side null, which never matches, so a missing
                        // body goes to failure with null.
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else {
                        // The tokenExpired status is reported through logoutUser instead of as an
                        // error message.
                        if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                            apiResponse.logoutUser()
                        } else {
                            apiResponse.failureAPI(response.message())
                        }
                    }
                }

                // Retrofit also calls this when the body cannot be converted, and t.message may be
                // null.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // call failed (connection error).
                    apiResponse.failureAPI(t.message)

                }

            })
        }

        /**
         * objRequest is nullable, but the !! below throws NullPointerException on the caller's
         * thread before anything is sent, so callers must pass a value.
         */
        fun removeUserPaymentCard(context: Context, objRequest:RemovePaymentCardRequestData?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            api.removePaymentCard(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else {
                        if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                            apiResponse.logoutUser()
                        } else {
                            apiResponse.failureAPI(response.message())
                        }
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // call failed (connection error).
                    apiResponse.failureAPI(t.message)

                }

            })
        }

        fun addUserPaymentCard(context: Context, objRequest:AddPaymentCardRequestData?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            // This has the same precondition and the same four outcomes as removeUserPaymentCard:
            // success, failure with the body, logoutUser or failureAPI.
            api.addPaymentCard(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else {
                        if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                            apiResponse.logoutUser()
                        } else {
                            apiResponse.failureAPI(response.message())
                        }
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // call failed (connection error).
                    apiResponse.failureAPI(t.message)

                }

            })
        }

    }
}
