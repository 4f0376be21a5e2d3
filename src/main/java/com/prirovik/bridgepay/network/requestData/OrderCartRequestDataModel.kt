/*
 * Bundles a cart for Gson: uuid, customer and dispensary ids, total_amount and a list of
 * DispensaryItem entries, each under its annotated key.
 */
package com.prirovik.bridgepay.network.requestData

import com.prirovik.bridgepay.data.model.DispensaryItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * There are no defaults, so all five values must be passed, and only uuid and cust_id may be null.
 */
class OrderCartRequestDataModel (

    @SerializedName("uuid")
    @Expose
    var uuid: String?,

    @SerializedName("cust_id")
    @Expose
    var cust_id: Long?,

    @SerializedName("disp_id")
    @Expose
    var disp_id: Long,

    @SerializedName("total_amount")
    @Expose
    var total_amount: Double,

    @SerializedName("cart_list")
    @Expose
    var cart_list: ArrayList<DispensaryItem>

    )
