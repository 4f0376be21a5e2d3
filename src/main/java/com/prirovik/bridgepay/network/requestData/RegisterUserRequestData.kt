/*
 * Holds a user registration as one object whose properties Gson maps by @SerializedName to
 * snake_case JSON keys, covering profile, password, promo code and payment card details.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * All thirteen properties are nullable vars defaulting to null, so a caller can create an empty
 * instance and set only the fields it has; premium and dob are plain strings, not typed values.
 */
data class RegisterUserRequestData(

    @SerializedName("first_name")
    var first_name: String? = null,

    @SerializedName("last_name")
    var last_name: String? = null,

    @SerializedName("mobile")
    var mobile: String? = null,

    @SerializedName("email")
    var email: String? = null,

    @SerializedName("password")
    var password: String? = null,

    @SerializedName("password_confirmation")
    var password_confirmation: String? = null,

    @SerializedName("promo_code")
    var promo_code: String? = null,

    @SerializedName("dob")
    var dob: String? = null,

    @SerializedName("card_holder_name")
    var card_holder_name: String? = null,

    @SerializedName("card_number")
    var card_number: String? = null,

    @SerializedName("expiry_date")
    var expiry_date: String? = null,

    @SerializedName("cvv")
    var cvv: String? = null,

    @SerializedName("premium")
    var premium: String? = null,
)
