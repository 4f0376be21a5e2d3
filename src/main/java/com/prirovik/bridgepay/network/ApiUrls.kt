/*
 * Holds the server's base URL and one relative path per backend endpoint as compile-time
 * constants. BridgePayApi's Retrofit annotations name these paths, and Retrofit resolves each one
 * against the base URL when it builds a request.
 */
package com.prirovik.bridgepay.network

class ApiUrls {
    companion object{
        /**
         * Keep the trailing slash: Retrofit rejects a base URL without one. The same rule applies
         * to any value supplied through the bridgepay.base_url property in BridgePayApi.
         */
        const val BASE_URL = "https://payments-host.example/api/"

        /**
         * Paths have no leading slash, so they append to the base path. "register" lands after
         * api/, whereas "/register" would resolve from the host root and drop api/.
         */
        const val REGISTER_USER_API = "register"
        const val LOGIN_USER_API = "login"
        const val FORGOT_PASSWORD = "forgot-password"
        const val TOP_UP_WALLET_API = "topup_bridgepay"
        const val GET_WALLET_BALANCE_API = "get_bridgepay_balance"
        const val GET_REWARDS_POINTS_API = "reward_balance"
        const val GET_USER_PROFILE_DETAILS_API = "get_userprofile"
        const val UPDATE_USER_PROFILE_DETAILS_API = "edit_userprofile"
        const val UPLOAD_USER_PROFILE_IMAGE = "upload_profileimage"
        const val GET_DISPENSARY_LIST_API = "dispensaries-list"
        const val GET_DISPENSARY_CATEGORY_ITEMS_API = "get_catproduct"
        const val CONFIRM_ORDER_API = "confirm_order"
        const val ADD_ADDRESS_API = "add_address"
        const val GET_TRANSACTION_LIST_API = "transaction_list"
        const val UPDATE_ADDRESS_API = "edit_address"
        const val GET_ADDRESS_LIST_API = "address_list"
        const val SET_PRIMARY_ADDRESS_API = "set_primaryaddress"
        const val REMOVE_ADDRESS_API = "remove_address"
        const val PENDING_ORDER_LIST_API = "pending_order"
        const val PENDING_ORDER_ITEMS_LIST_API = "get_cartitem"
        const val GET_DISPENSARY_HOURS_API = "dispensaries_hours"
        const val ADD_PAYMENT_CARD_API = "add_payment_method"
        const val REMOVE_PAYMENT_CARD_API = "remove_payment_method"
        const val GET_PAYMENT_CARD_LIST_API = "get_card_list"
        const val GET_TRANSACTION_STATUS_API= "order_check"
    }


}
