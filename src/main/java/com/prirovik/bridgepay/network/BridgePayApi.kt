/*
 * Declares the backend's HTTP endpoints for Retrofit and builds a configured client for them. Each
 * interface method binds one ApiUrls path to a POST (a GET only for the wallet balance) and
 * serialises its @Body argument. It returns an unstarted Call whose response is parsed into the
 * shared SuccessResponse type. The companion's invoke lets callers write BridgePayApi(context) to
 * get a fresh OkHttp client and Retrofit proxy; its interceptor adds a bearer token from
 * SharedPref to outgoing requests while the login flag is set. Presentor classes enqueue the
 * returned Call and interpret the status and body themselves.
 */
package com.prirovik.bridgepay.network

import android.content.Context

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.network.requestData.AddPaymentCardRequestData
import com.prirovik.bridgepay.network.requestData.AddressAddRequestData
import com.prirovik.bridgepay.network.requestData.AddressEditRequestData
import com.prirovik.bridgepay.network.requestData.AddressListRequestData
import com.prirovik.bridgepay.network.requestData.AddressPrimaryAddressUpdateRequestData
import com.prirovik.bridgepay.network.requestData.AddressRemoveRequestData
import com.prirovik.bridgepay.network.requestData.DispensaryHoursRequestData
import com.prirovik.bridgepay.network.requestData.DispensaryItemsRequestModel
import com.prirovik.bridgepay.network.requestData.DispensaryRequestData
import com.prirovik.bridgepay.network.requestData.ForgotPasswordRequestData
import com.prirovik.bridgepay.network.requestData.LoginUserRequestData
import com.prirovik.bridgepay.network.requestData.OrderCartRequestDataModel
import com.prirovik.bridgepay.network.requestData.OrderDetailsItemsRequestData
import com.prirovik.bridgepay.network.requestData.PendingOrderListRequestData
import com.prirovik.bridgepay.network.requestData.RegisterUserRequestData
import com.prirovik.bridgepay.network.requestData.RemovePaymentCardRequestData
import com.prirovik.bridgepay.network.requestData.TopUpWalletRequestData
import com.prirovik.bridgepay.network.requestData.TransactionListRequestData
import com.prirovik.bridgepay.network.requestData.TransactionStatusRequestData
import com.prirovik.bridgepay.network.requestData.UpdateUserProfileRequestData
import com.prirovik.bridgepay.utility.SharedPref

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface BridgePayApi {
    @POST(ApiUrls.REGISTER_USER_API)
    fun registerUser(@Body request: RegisterUserRequestData): Call<SuccessResponse>

    @POST(ApiUrls.LOGIN_USER_API)
    fun loginUser(@Body request: LoginUserRequestData): Call<SuccessResponse>

    @POST(ApiUrls.FORGOT_PASSWORD)
    fun forgotPassword(@Body request: ForgotPasswordRequestData): Call<SuccessResponse>

    @POST(ApiUrls.TOP_UP_WALLET_API)
    fun topUpWallet(@Body request: TopUpWalletRequestData): Call<SuccessResponse>

    @POST(ApiUrls.GET_REWARDS_POINTS_API)
    fun getRewardPoints(): Call<SuccessResponse>

    @POST(ApiUrls.GET_TRANSACTION_LIST_API)
    fun getTransactionList(@Body request: TransactionListRequestData): Call<SuccessResponse>

    /**
     * The only GET in the interface; it sends no body and, like the others, relies on the
     * interceptor's header.
     */
    @GET(ApiUrls.GET_WALLET_BALANCE_API)
    fun getWalletBalance(): Call<SuccessResponse>

    @POST(ApiUrls.GET_USER_PROFILE_DETAILS_API)
    fun getUserProfile(): Call<SuccessResponse>

    @POST(ApiUrls.UPDATE_USER_PROFILE_DETAILS_API)
    fun updateUserProfileDetails(@Body request: UpdateUserProfileRequestData): Call<SuccessResponse>

    @Multipart
    @POST(ApiUrls.UPLOAD_USER_PROFILE_IMAGE)
    fun uploadProfileImage(
        @Part image: MultipartBody.Part?,
    ): Call<SuccessResponse>

    @POST(ApiUrls.GET_DISPENSARY_LIST_API)
    fun getDispensaryList(@Body request: DispensaryRequestData): Call<SuccessResponse>

    @POST(ApiUrls.GET_DISPENSARY_CATEGORY_ITEMS_API)
    fun getDispensaryCategoryItems(@Body request: DispensaryItemsRequestModel): Call<SuccessResponse>

    @POST(ApiUrls.ADD_ADDRESS_API)
    fun addAddress(@Body request: AddressAddRequestData): Call<SuccessResponse>

    @POST(ApiUrls.UPDATE_ADDRESS_API)
    fun updateAddress(@Body request: AddressEditRequestData): Call<SuccessResponse>

    @POST(ApiUrls.CONFIRM_ORDER_API)
    fun confirmDispensaryOrder(
        @Body objRequest: OrderCartRequestDataModel
    ): Call<SuccessResponse>

    @POST(ApiUrls.SET_PRIMARY_ADDRESS_API)
    fun setPrimaryAddress(@Body objRequest: AddressPrimaryAddressUpdateRequestData): Call<SuccessResponse>

    @POST(ApiUrls.GET_ADDRESS_LIST_API)
    fun getAddressList(@Body objRequest: AddressListRequestData): Call<SuccessResponse>

    @POST(ApiUrls.REMOVE_ADDRESS_API)
    fun removeAddress(@Body request: AddressRemoveRequestData): Call<SuccessResponse>

    @POST(ApiUrls.PENDING_ORDER_LIST_API)
    fun getPendingOrderList(@Body objRequest: PendingOrderListRequestData): Call<SuccessResponse>

    @POST(ApiUrls.PENDING_ORDER_ITEMS_LIST_API)
    fun getPendingOrderItemsList(@Body objRequest: OrderDetailsItemsRequestData): Call<SuccessResponse>

    @POST(ApiUrls.GET_DISPENSARY_HOURS_API)
    fun getDispensaryHours(@Body request: DispensaryHoursRequestData): Call<SuccessResponse>

    @POST(ApiUrls.ADD_PAYMENT_CARD_API)
    fun addPaymentCard(@Body request: AddPaymentCardRequestData): Call<SuccessResponse>

    @POST(ApiUrls.REMOVE_PAYMENT_CARD_API)
    fun removePaymentCard(@Body request: RemovePaymentCardRequestData): Call<SuccessResponse>

    /**
     * Like getRewardPoints and getUserProfile, this is a POST without a body.
     */
    @POST(ApiUrls.GET_PAYMENT_CARD_LIST_API)
    fun getPaymentCardListData(): Call<SuccessResponse>

    @POST(ApiUrls.GET_TRANSACTION_STATUS_API)
    fun getTransactionStatus(@Body request: TransactionStatusRequestData): Call<SuccessResponse>




    companion object {
        // Each call builds a new OkHttpClient and Retrofit instance, so connection pools are not
        // shared between BridgePayApi(context) results. The context is captured by the interceptor
        // and used on every request.
        operator fun invoke(context: Context): BridgePayApi {
            // Timeouts are 20 s to connect, 15 s per write and 60 s per read. OkHttp applies the
            // read and write limits to each individual I/O operation, not to the whole exchange,
            // and a breach reaches callers through onFailure.
            val client = OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(object : Interceptor {
                    // Runs for every request made through this client, so the login flag and token
                    // are read at send time. A change to them after BridgePayApi is built still
                    // takes effect.
                    override fun intercept(chain: Interceptor.Chain): Response {
                        val originalRequest = chain.request()
                        val request: Request
                        // Attach the bearer token only while the user is logged in
                        if (SharedPref.getInstance(context)?.getBooleanFromSharedPref(
                                context.getString(
                                    R.string.ShP_isLogin
                                )
                            ) == true
                        ) {
                            // Logged-in branch. When getInstance returns null, or the flag is
                            // false or missing, the == true test fails and the request goes out
                            // without Authorization. addHeader appends rather than replaces.
                            request =
                                originalRequest.newBuilder()
                                    .addHeader(
                                        "Authorization",
                                        "Bearer " + SharedPref.getInstance(context)
                                            ?.getStringFromSharedPref(context.getString(R.string.ShP_LoginToken))
                                    )
                                    .build()
                        } else {
                            // Copies the request unchanged; this behaves the same as passing
                            // originalRequest straight to proceed.
                            request = originalRequest.newBuilder().build()
                        }

                        // Hands the request to the next stage and returns its response as is. As
                        // an application interceptor it runs once per call, even when OkHttp
                        // follows redirects or retries.
                        return chain.proceed(request)
                    }
                })
                .build()

            // Gson turns each @Body object into JSON and parses every response into
            // SuccessResponse. Paths resolve against the base URL: the system property bridgepay.base_url, else BASE_URL.
            return Retrofit.Builder()
                .client(client)
                .baseUrl(System.getProperty("bridgepay.base_url", ApiUrls.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BridgePayApi::class.java)
        }
    }
}
