/*
 * Fetches dispensary data (the dispensary list, category items and opening hours) and submits cart
 * orders. Each reply becomes exactly one call on the caller's ApiResponse. Every method builds a
 * BridgePayApi from the Context, enqueues the request and returns at once, and Retrofit calls back
 * later. The reply is sorted in a fixed order: first the HTTP status against the successCode
 * resource, then the body's code against the same value, then the tokenExpired status, with all
 * other statuses and transport errors going to failureAPI. No state is kept between calls.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.DispensaryHoursRequestData
import com.prirovik.bridgepay.network.requestData.DispensaryItemsRequestModel
import com.prirovik.bridgepay.network.requestData.DispensaryRequestData
import com.prirovik.bridgepay.network.requestData.OrderCartRequestDataModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Has no instance state, so callers use the companion methods directly.
 */
class DispensaryPresentor {
    companion object {
        /**
         * The !! below throws NullPointerException synchronously if objRequest is null, so no
         * request is sent and no ApiResponse method is called.
         */
        fun dispensaryList(context: Context, objRequest: DispensaryRequestData?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            api.getDispensaryList(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    // The HTTP check must come first because the body is only examined on this
                    // path.
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        // The Int resource is widened to match the Long body code. A null body
                        // yields null here, which never equals it, so failure receives null.
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            // The server answered but signalled an error in the body, so the body
                            // is passed on for the caller to read.
                            apiResponse.failure(response.body())
                        }
                    } else {
                        // A tokenExpired status means the session is no longer accepted, so the
                        // caller is told to log out and gets no message.
                        if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                            apiResponse.logoutUser()
                        } else {
                            // message() is the HTTP reason phrase and can be empty.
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

        fun dispensaryCategoryItems(context: Context, objRequest: DispensaryItemsRequestModel?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            // This has the same null precondition and four-way outcome as dispensaryList.
            api.getDispensaryCategoryItems(objRequest!!).enqueue(object : Callback<SuccessResponse> {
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

        fun dispensaryConfirmOrder(context: Context, objRequest: OrderCartRequestDataModel?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            // Because the call is asynchronous, the order result is only known in the callback. A
            // failure after sending, such as a read timeout, does not show that the server never
            // received the order.
            api.confirmDispensaryOrder(objRequest!!).enqueue(object : Callback<SuccessResponse> {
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

                // No response object exists here, so failureAPI gets only the throwable's message.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // call failed (connection error).
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        fun dispensaryHours(context: Context, objRequest: DispensaryHoursRequestData?, apiResponse: ApiResponse) {
            var api = BridgePayApi(context)
            // This has the same null precondition and reply handling as the other dispensary
            // calls.
            api.getDispensaryHours(objRequest!!).enqueue(object : Callback<SuccessResponse> {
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

                // Connection and conversion errors both end up in failureAPI, just like
                // non-success statuses.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // call failed (connection error).
                    apiResponse.failureAPI(t.message)

                }

            })
        }
    }
}
