/*
 * Carries the filters for a dispensary list request, with Gson writing each property under the
 * snake_case JSON key in its @SerializedName annotation, so renaming a property keeps the same
 * key.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * start and length default to 0 and 10, while the Int flags, coordinates and user_id default to
 * zero and the three String fields to empty, so only values a caller sets differ.
 */
data class DispensaryRequestData(
    @SerializedName("start")
    var start: Long? = 0,

    @SerializedName("length")
    var length: Int? = 10,

    @SerializedName("latitude")
    var latitude: Double =0.0,

    @SerializedName("longitude")
    var longitude: Double = 0.0,

    @SerializedName("is_open_now")
    var is_open_now: Int = 0,

    @SerializedName("is_history")
    var is_history: Int = 0,

    @SerializedName("user_id")
    var user_id: Long? = 0,

    @SerializedName("is_new")
    var is_new: Int = 0,

    @SerializedName("is_search")
    var is_search: Int = 0,

    @SerializedName("disp_name")
    var disp_name: String = "",

    @SerializedName("is_nearby")
    var is_nearby: Int = 0,

    @SerializedName("is_address")
    var is_address: Int = 0,

    @SerializedName("address")
    var address: String = "",

    @SerializedName("is_distance")
    var is_distance: Int = 0,

    @SerializedName("distance")
    var distance: String = "",

    @SerializedName("delivery_status")
    var delivery_status: Int = 0
)
