/*
 * Combines pagination fields (start, length) with filter fields for a transaction list query, each
 * mapped to its JSON key by @SerializedName.
 */
package com.prirovik.bridgepay.network.requestData

import com.google.gson.annotations.SerializedName

/**
 * Defaults give start 0 and length 10, every Long filter flag 0, and empty, non-null from_date and
 * to_date strings.
 */
data class TransactionListRequestData(

    //pagination.

    @SerializedName("start")
    var start: Long? = 0L,

    @SerializedName("length")
    var length: Long? = 10L,


// filters

    @SerializedName("id")
    var id: Long? = 0L,

    @SerializedName("is_daily")
    var is_daily: Long? = 0L,

    @SerializedName("is_weekly")
    var is_weekly: Long? = 0L,

    @SerializedName("is_monthly")
    var is_monthly: Long? = 0L,

    @SerializedName("is_custom")
    var is_custom: Long? = 0L,

    @SerializedName("from_date")
    var from_date: String = "",

    @SerializedName("to_date")
    var to_date: String = "",


    )
