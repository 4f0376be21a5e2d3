/*
 * Gson-mapped record of a signed-in user that pairs the server's access token with profile fields;
 * any key absent from the JSON keeps its empty-string or zero default, because the no-argument
 * constructor runs first.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class LoginUserModel {

    @SerializedName("id")
    var id :Long = 0

    @SerializedName("access_token")
    var access_token : String = ""

    @SerializedName("user_id")
    var user_id : String = ""

    @SerializedName("password")
    var password : String = ""

    @SerializedName("first_name")
    var first_name : String = ""

    @SerializedName("last_name")
    var last_name : String = ""

    @SerializedName("mobile")
    var mobile : String = ""

    @SerializedName("email")
    var email : String = ""

    @SerializedName("promo_code")
    var promo_code : String = ""

    @SerializedName("dob")
    var dob : String = ""

    @SerializedName("premium")
    var premium : String = ""

    @SerializedName("profile_image")
    var profile_image : String = ""
}
