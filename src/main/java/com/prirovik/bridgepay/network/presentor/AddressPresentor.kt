/*
 * Sends the address-book requests (list, add, edit, remove, set primary) and reports each outcome
 * through an ApiResponse listener. Every function takes the same steps: build a BridgePayApi, turn
 * the request object into a Call, and enqueue it. On completion it reports exactly one of four
 * outcomes: success, failure, logoutUser or failureAPI. No state is kept between calls, so the
 * functions can be called in any order.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.AddressAddRequestData
import com.prirovik.bridgepay.network.requestData.AddressEditRequestData
import com.prirovik.bridgepay.network.requestData.AddressListRequestData
import com.prirovik.bridgepay.network.requestData.AddressPrimaryAddressUpdateRequestData
import com.prirovik.bridgepay.network.requestData.AddressRemoveRequestData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddressPresentor {
    companion object {
        fun getAddressList(
            context: Context,
            objRequest: AddressListRequestData?,
            apiResponse: ApiResponse
        ) {
            // A new BridgePayApi, and with it a new OkHttp client, is built for every request. The
            // login token is read by its interceptor when the request is sent, not here.
            val api = BridgePayApi(context)
            // The !! throws NullPointerException synchronously when objRequest is null, before any
            // request is built. The caller then gets an exception and the listener is never
            // called.
            val call = api.getAddressList(objRequest!!)

            // enqueue returns at once. On Android, Retrofit posts onResponse and onFailure to the
            // main thread, so the listener runs on the UI thread after this function has returned.
            call.enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    // Two-level check: the HTTP status must equal the successCode resource, and
                    // then the code field in the parsed body must equal it too. A matching status
                    // with a different body code is reported through failure, passing the body so
                    // the listener can read it.
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        // code is a Long, so successCode is widened to compare. A null body or
                        // code never matches.
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            // body() returns the object Retrofit already parsed, so success
                            // receives the same body whose code just matched.
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                        // A status equal to the tokenExpired resource ignores the body and asks
                        // the listener to log the user out. This branch is reached only when the
                        // status is not successCode.
                        apiResponse.logoutUser()
                    } else {
                        // Any other status ends here with only the HTTP reason phrase. The error
                        // body that Retrofit keeps in errorBody() is not read.
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // Covers calls that produced no usable response: connection errors, timeouts
                    // from BridgePayApi's client, or a body Gson could not parse. t.message may be
                    // null and is passed on as is.
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        /**
         * Same steps and outcome rules as getAddressList; only the endpoint and the request type
         * differ.
         */
        fun setPrimaryAddress(
            context: Context,
            objRequest: AddressPrimaryAddressUpdateRequestData?,
            apiResponse: ApiResponse
        ) {
            val api = BridgePayApi(context)
            val call = api.setPrimaryAddress(objRequest!!)

            call.enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                        apiResponse.logoutUser()
                    } else {
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        /**
         * Same flow as getAddressList against the remove-address endpoint; a null request likewise
         * throws before anything is sent.
         */
        fun removeAddress(
            context: Context,
            objRequest: AddressRemoveRequestData?,
            apiResponse: ApiResponse
        ) {
            val api = BridgePayApi(context)
            val call = api.removeAddress(objRequest!!)

            call.enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                        apiResponse.logoutUser()
                    } else {
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        /**
         * Same flow as getAddressList, posting the edited address; the listener sees the same four
         * outcomes.
         */
        fun updateAddress(
            context: Context,
            objRequest: AddressEditRequestData?,
            apiResponse: ApiResponse
        ) {
            val api = BridgePayApi(context)
            val call = api.updateAddress(objRequest!!)

            call.enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                        apiResponse.logoutUser()
                    } else {
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        /**
         * Same flow as getAddressList, posting a new address; success depends on both the HTTP
         * status and the body code.
         */
        fun addAddress(
            context: Context,
            objRequest: AddressAddRequestData?,
            apiResponse: ApiResponse
        ) {
            val api = BridgePayApi(context)
            val call = api.addAddress(objRequest!!)

            call.enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong()) {
                            apiResponse.success(response.body())
                        } else {
                            apiResponse.failure(response.body())
                        }
                    } else if (response.code() == context.resources.getInteger(R.integer.tokenExpired)) {
                        apiResponse.logoutUser()
                    } else {
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    apiResponse.failureAPI(t.message)
                }
            })
        }
    }
}
