/*
 * Sends order-related requests through a newly built BridgePayApi and reports each result
 * asynchronously to the caller's ApiResponse. Each call is enqueued, so the method returns before
 * any callback runs. When the reply arrives, the callback reads the success and token-expiry codes
 * from resources through the captured Context. It then chooses exactly one outcome: success,
 * failure, logoutUser or failureAPI.
 */
package com.prirovik.bridgepay.network.presentor

import android.content.Context
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.BridgePayApi
import com.prirovik.bridgepay.network.requestData.OrderDetailsItemsRequestData
import com.prirovik.bridgepay.network.requestData.PendingOrderListRequestData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OrderPresentor {

  companion object {

    fun orderList(
      context: Context,
      objRequest: PendingOrderListRequestData?,
      apiResponse: ApiResponse
    ){

      val apiService =  BridgePayApi(context)

      // A null request throws NullPointerException here, before anything is enqueued, and no
      // ApiResponse method is called.
      val call: Call<SuccessResponse> = apiService.getPendingOrderList(objRequest!!)

      call.enqueue(object : Callback<SuccessResponse> {

        override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {


          // The check has two levels. The HTTP status must match the successCode resource, and
          // then the body's own code must match it as well.
          if (response.code() == context.resources.getInteger(R.integer.successCode)) {

            // The body code is a Long, so the Int resource is widened before comparing. A null
            // body makes the left side null, so it goes to failure(null).
            if (response.body()?.code == context.resources.getInteger(R.integer.successCode).toLong())
              apiResponse.success(response.body())
            else
              apiResponse.failure(response.body())

          }else if (response.code() ==  context.resources.getInteger(R.integer.tokenExpired))
            // Only the tokenExpired HTTP status leads to logout. Any other non-success status
            // falls through to failureAPI.
            apiResponse.logoutUser()
          else{
            apiResponse.failureAPI(response.message())
          }
        }

        override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
          // Transport errors, such as no connection or a parse failure, arrive here and pass on
          // only the throwable's message, which may be null.
          apiResponse.failureAPI(t.message)
        }
      })
    }

    /**
     * Works like orderList, with the same outcome rules, but sends an OrderDetailsItemsRequestData
     * to the items endpoint.
     */
    fun orderItemsList(
      context: Context,
      objRequest: OrderDetailsItemsRequestData?,
      apiResponse: ApiResponse
    ){

      val apiService =  BridgePayApi(context)

      val call: Call<SuccessResponse> = apiService.getPendingOrderItemsList(objRequest!!)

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

  }

}
