/*
 * Gson model for one page of transactions, with the filtered count as an Int, the total as a Long,
 * and the records.
 */
package com.prirovik.bridgepay.data.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class TransactionListMainResponseModel {
    @SerializedName("recordsFiltered")
    var recordsFiltered: Int = 0

    @SerializedName("recordsTotal")
    var recordsTotal: Long = 0

    @SerializedName("records")
    var records: ArrayList<BridgePayTransactionModel> = ArrayList()

}
