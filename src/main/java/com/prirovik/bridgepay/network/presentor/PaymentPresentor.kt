/*
 * Sends wallet top-up, transaction list and transaction status requests through a newly built
 * BridgePayApi. Results are delivered asynchronously to an ApiResponse. All three methods share
 * one callback shape, so each result reaches the caller in the same four ways. An HTTP and body
 * code that both match the successCode resource go to success. A successful HTTP status with a
 * different body code, or no body, goes to failure. A tokenExpired status goes to logoutUser. Any
 * other status, or a transport error, goes to failureAPI with a message.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.TopUpWalletRequestData
import com.prirovik.bridgepay.network.requestData.TransactionListRequestData
import com.prirovik.bridgepay.network.requestData.TransactionStatusRequestData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentPresentor {

  companion object {

    fun topUpWallet(
      context: Context,
      objRequest: TopUpWalletRequestData?,
      apiResponse: ApiResponse
    ){

      val apiService =  BridgePayApi(context)

      // The !! means a null request throws synchronously in the caller's thread instead of being
      // reported through apiResponse.
      val call: Call<SuccessResponse> = apiService.topUpWallet(objRequest!!)

      call.enqueue(object : Callback<SuccessResponse> {

        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
          // The outer test looks only at the HTTP status. The business result is decided by the
          // code field inside the body.
          if (response.code() == context.resources.getInteger(R.integer.successCode)) {

            // The resource Int is converted with toLong so it can be compared with the body's Long
            // code. A missing body compares unequal and reaches failure with null.
            if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
              apiResponse.success(response.body())
            else
              apiResponse.failure(response.body())

          }else if (response.code() ==  context.resources.getInteger(R.integer.tokenExpired))
            // The caller decides what logging out involves, because this class only signals it.
            apiResponse.logoutUser()
          else{
            apiResponse.failureAPI(response.message())
          }
        }

        // Called when no HTTP response was received at all. The throwable itself is dropped, and
        // only its message is passed on.
        override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
          apiResponse.failureAPI(t.message)
        }
      })

    }

    /**
     * Uses the same request and callback flow as topUpWallet, but sends a
     * TransactionListRequestData to the transaction list endpoint.
     */
    fun transactionList(
      context: Context,
      objRequest: TransactionListRequestData?,
      apiResponse: ApiResponse
    ){

      val apiService =  BridgePayApi(context)

      val call: Call<SuccessResponse> = apiService.getTransactionList(objRequest!!)

      call.enqueue(object : Callback<SuccessResponse> {

        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
          if (response.code() == context.resources.getInteger(R.integer.successCode)) {

            if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
              apiResponse.success(response.body())
            else
              apiResponse.failure(response.body())

          }else if (response.code() ==  context.resources.getInteger(R.integer.tokenExpired))
            apiResponse.logoutUser()
          else{
            apiResponse.failureAPI(response.message())
          }
        }

        override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
          apiResponse.failureAPI(t.message)
        }
      })

    }


    /**
     * Uses the same request and callback flow again, this time for TransactionStatusRequestData. A
     * null request throws at the !! below.
     */
    fun getTransactionStatus(
      context: Context,
      objRequest: TransactionStatusRequestData?,
      apiResponse: ApiResponse
    ){

      val apiService =  BridgePayApi(context)

      val call: Call<SuccessResponse> = apiService.getTransactionStatus(objRequest!!)

      call.enqueue(object : Callback<SuccessResponse> {

        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
          if (response.code() == context.resources.getInteger(R.integer.successCode)) {

            if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
              apiResponse.success(response.body())
            else
              apiResponse.failure(response.body())

          }else if (response.code() ==  context.resources.getInteger(R.integer.tokenExpired))
            // If the status matches neither resource code, the message from the HTTP response goes
            // to failureAPI.
            apiResponse.logoutUser()
          else{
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
