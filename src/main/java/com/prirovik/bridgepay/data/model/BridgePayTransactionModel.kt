/*
 * Gson target for one transaction record: its ids, status and type strings, an amount held as
 * text, and the entry time and image as raw strings. Fields missing from the JSON keep their
 * defaults of zero or the empty string.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

class BridgePayTransactionModel {
    @SerializedName("id")
    var id: Long = 0
    @SerializedName("order_id")
    var order_id: Long = 0
    @SerializedName("user_id")
    var user_id: Long = 0
    @SerializedName("type_status")
    var type_status: String = ""
    @SerializedName("uuid")
    var uuid: String = ""
    @SerializedName("type")
    var type: String = ""
    @SerializedName("amount")
    var amount: String = ""
    @SerializedName("remark")
    var remark: String = ""
    @SerializedName("tr_type")
    var tr_type: String = ""
    @SerializedName("status")
    var status: String = ""
    @SerializedName("entry_time")
    var entry_time: String = ""
    @SerializedName("image")
    var image: String = ""
    @SerializedName("fromTo")
    var fromTo: String = ""
}
