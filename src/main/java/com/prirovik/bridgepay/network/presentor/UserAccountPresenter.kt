/*
 * Sends account-related requests to the BridgePay backend through BridgePayApi and turns each
 * reply into one call on the caller's ApiResponse. Every function builds a fresh BridgePayApi from
 * the given Context, enqueues the request so it runs off the calling thread, and returns right
 * away. Each reply is checked at two levels: first the HTTP status, then the code field inside the
 * SuccessResponse body, both compared with the successCode integer resource. Session-expiry
 * handling differs by function: some read the HTTP status for tokenExpired, some read the body
 * code for unauthorised_user, and registerUser and loginUser have no logout path. No state is
 * shared between calls.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.ForgotPasswordRequestData
import com.prirovik.bridgepay.network.requestData.LoginUserRequestData
import com.prirovik.bridgepay.network.requestData.RegisterUserRequestData
import com.prirovik.bridgepay.network.requestData.UpdateUserProfileRequestData
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserAccountPresenter {

    /**
     * The functions sit in a companion object so callers use
     * UserAccountPresenter.registerUser(...) and the like without creating an instance.
     */
    companion object{
        /**
         * objRequest is declared nullable but must not be null: the `!!` throws
         * NullPointerException before any request is sent and before apiResponse is called.
         */
        fun registerUser(context : Context, objRequest : RegisterUserRequestData?, apiResponse: ApiResponse)
        {
            BridgePayApi(context).registerUser(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    // The expected values are read from integer resources through the captured
                    // Context when the reply arrives, not when the request is made.
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        // body() can be null, making the safe call yield null, which never equals
                        // the Long, so a null body goes to failure as null. The resource Int is
                        // widened to Long because the body code is compared as a Long.
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                        apiResponse.success(response.body())
                        else {
                            apiResponse.failure(response.body())
                        }
                    } else {
                        // Any other HTTP status, including a non-success status carrying a body,
                        // reports only the HTTP reason phrase from response.message(); the error
                        // body is not read.
                        apiResponse.failureAPI(response.message())
                    }
                }

                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    // Transport errors such as no network or a timeout arrive here instead of
                    // onResponse. t.message may be null and is passed on unchanged.
                    apiResponse.failureAPI(t.message)
                }
            })
        }

        /**
         * Same flow as registerUser, with one extra branch: when the HTTP status is a success but
         * the body code equals unauthorised_user, the user is logged out instead of getting a
         * failure.
         */
        fun forgotPassword(context : Context, objRequest: ForgotPasswordRequestData?, apiResponse: ApiResponse)
        {
            BridgePayApi(context).forgotPassword(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else if(response.body()?.code == context.resources.getInteger(R.integer.unauthorised_user).toLong()) {
                            apiResponse.logoutUser()
                        }
                        else {
                            apiResponse.failure(response.body())
                        }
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
         * Has the same two-level check as registerUser, with no logout branch. Any body code other
         * than successCode, including unauthorised_user, goes to failure.
         */
        fun loginUser(context : Context, objRequest : LoginUserRequestData?, apiResponse: ApiResponse)
        {
            BridgePayApi(context).loginUser(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else {
                            apiResponse.failure(response.body())
                        }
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
         * Takes no request body, so there is no `!!` precondition. Expiry is detected from the
         * HTTP status rather than from the body code.
         */
        fun getUserWalletBalance(context: Context, apiResponse: ApiResponse)
        {
            BridgePayApi(context).getWalletBalance().enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else {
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
         * Same three-way status handling as getUserWalletBalance, against the reward-points
         * endpoint.
         */
        fun getUserRewardBalance(context: Context, apiResponse: ApiResponse)
        {
            BridgePayApi(context).getRewardPoints().enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else {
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
         * Same three-way status handling as getUserWalletBalance. A body code of unauthorised_user
         * under a success status is treated as a plain failure here, not a logout.
         */
        fun getUserDetails(context : Context, apiResponse: ApiResponse)
        {
            BridgePayApi(context).getUserProfile().enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else {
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
         * objRequest must be non-null because of the `!!`. Expiry is detected from the body code,
         * as in forgotPassword, so a tokenExpired HTTP status falls through to failureAPI.
         */
        fun updateUserProfileDetails(context : Context, objRequest : UpdateUserProfileRequestData?,  apiResponse: ApiResponse)
        {
            BridgePayApi(context).updateUserProfileDetails(objRequest!!).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                        if(response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                            apiResponse.success(response.body())
                        else if(response.body()?.code == context.resources.getInteger(R.integer.unauthorised_user).toLong()) {
                            apiResponse.logoutUser()
                        }
                        else {
                            apiResponse.failure(response.body())
                        }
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
         * Unlike the other request functions, the nullable part is passed straight to
         * uploadProfileImage without `!!`, so a null part does not throw here. What the request
         * does with it depends on BridgePayApi.
         */
        fun updateUserProfileImage(context: Context, objRequest : MultipartBody.Part?,  apiResponse: ApiResponse) {
            BridgePayApi(context).uploadProfileImage(objRequest).enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(
                    call: Call<SuccessResponse>,
                    response: Response<SuccessResponse>
                ) {
                // Follows the same order as updateUserProfileDetails: HTTP success status first,
                // then body code successCode leads to success, unauthorised_user leads to
                // logoutUser, and anything else leads to failure.
                if (response.code() == context.resources.getInteger(R.integer.successCode)) {
                    if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
                        apiResponse.success(response.body())
                    else if (response.body()?.code == context.resources.getInteger(R.integer.unauthorised_user).toLong()) {
                        apiResponse.logoutUser()
                    } else {
                        apiResponse.failure(response.body())
                    }
                } else {
                    apiResponse.failureAPI(response.message())
                }
            }

                // Upload errors, including those raised while sending the multipart body, are
                // reported through failureAPI with the throwable's message.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    apiResponse.failureAPI(t.message)
                }
            })
        }

    }
}
