/*
 * Shows the details of one transaction that another screen saved as JSON in shared preferences,
 * and for order payments it also lists the order's items. onCreate runs initViews first, which
 * creates the adapter over arrItems. It then runs getOrderMasterDetails, which decodes the
 * transaction and fills the text views. When that method calls getOrderItemsDetails, the network
 * callback later appends records to arrItems and notifies the adapter. That callback relies on the
 * adapter already existing, so the setup order in onCreate must be kept.
 */
package com.prirovik.bridgepay.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.OrderDetailsItemsAdapter
import com.prirovik.bridgepay.data.model.BridgePayTransactionModel
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.data.model.OrderDetailsItemsMainResponseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.OrderPresentor
import com.prirovik.bridgepay.network.requestData.OrderDetailsItemsRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class TransactionDetailsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Lateinit, and assigned in setAdapter; the success callback calls notifyDataSetChanged on it,
     * so reading it before setAdapter runs would throw UninitializedPropertyAccessException.
     */
    lateinit var adapter: OrderDetailsItemsAdapter
    /**
     * Given to the adapter's constructor; the success callback adds fetched records here before
     * notifying the adapter.
     */
    var arrItems: ArrayList<DispensaryItem> = ArrayList()
    /**
     * Placeholder only; getOrderMasterDetails replaces it with the decoded saved transaction
     * before anything reads it.
     */
    var objTransaction: BridgePayTransactionModel = BridgePayTransactionModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_details)
        initViews()
        // Must run after initViews, since a payment of type_status "1" starts the fetch whose
        // callback uses the adapter.
        getOrderMasterDetails()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text = getString(R.string.str_activity_tlt_transaction_details)

        setAdapter()
    }

    fun setAdapter() {
        adapter = OrderDetailsItemsAdapter(this, arrItems)
        findViewById<RecyclerView>(R.id.recyclerView_TransactionDetailsActivity).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_TransactionDetailsActivity).adapter = adapter
        setRVLayoutManager()
    }

    /**
     * Installs a new LinearLayoutManager, replacing the one setAdapter just set, and declares
     * fixed size, telling RecyclerView that adapter content changes do not resize the view itself.
     */
    fun setRVLayoutManager() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_TransactionDetailsActivity).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerView_TransactionDetailsActivity).setHasFixedSize(true)
    }

    /**
     * The JSON stored under the ShP_selected_transaction key is decoded, then two separate checks
     * run. tr_type picks the sign and colour of the amount, and type picks which sections are
     * shown. Both compare against string resources, so the stored values must equal that resource
     * text exactly. For example, a credit with amount "50" is shown as "+" + str_bp + " 50" in
     * transaction_green. A tr_type matching neither resource leaves the remark and amount views
     * with their layout contents.
     */
    private fun getOrderMasterDetails() {
        val gson = Gson()

        objTransaction = gson.fromJson(
            SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_selected_transaction)),
            BridgePayTransactionModel::class.java
        )
        findViewById<TextView>(R.id.textDate_TransactionDetailsActivity).text = objTransaction.entry_time

        if (objTransaction.tr_type == getString(R.string.transaction_credit)) {
            findViewById<TextView>(R.id.textRemark_TransactionDetailsActivity).text = getString(R.string.str_transaction_credited) + " " + objTransaction.remark
            findViewById<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).setTextColor(resources.getColor(R.color.transaction_green))
            findViewById<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).text = "+"+getString(R.string.str_bp)+" "+objTransaction.amount
        } else if (objTransaction.tr_type == getString(R.string.transaction_debit)) {
            findViewById<TextView>(R.id.textRemark_TransactionDetailsActivity).text = getString(R.string.str_transaction_debited) + " " + objTransaction.remark
            findViewById<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).setTextColor(resources.getColor(R.color.transaction_red))
            findViewById<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).text = "-"+getString(R.string.str_bp)+" "+objTransaction.amount
        }

        when {
            // Top-ups have no order, so the order id line and the order item section are hidden.
            objTransaction.type == getString(R.string.transaction_topup) -> {
                findViewById<TextView>(R.id.textOrderId_TransactionDetailsActivity).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.layOrderTransactionDetails_TransactionDetailsActivity).visibility =
                    View.GONE

                findViewById<TextView>(R.id.textType_TransactionDetailsActivity).text = getString(R.string.transaction_topup)


            }
            // Payments always show the order id, and type_status then selects the variant. Any
            // status other than "1" or "2" leaves the type text as the layout set it.
            objTransaction.type == getString(R.string.transaction_payment) -> {

                findViewById<TextView>(R.id.textOrderId_TransactionDetailsActivity).text = getString(R.string.str_order_id)+" "+objTransaction.order_id

                when (objTransaction.type_status) {

                    "1" -> {
                        // order payment

                        findViewById<TextView>(R.id.textType_TransactionDetailsActivity).text = getString(R.string.transaction_order_payment)+" "+
                            getString(R.string.transaction_payment)

                        // Only order payments fetch items; the order section stays visible to hold
                        // them.
                        getOrderItemsDetails()

                    }

                    "2" -> {
                        // customer transfer
                        findViewById<ConstraintLayout>(R.id.layOrderTransactionDetails_TransactionDetailsActivity).visibility =
                            View.GONE

                        findViewById<TextView>(R.id.textType_TransactionDetailsActivity).text = getString(R.string.transaction_customer_transfer_payment)+" "+
                            getString(R.string.transaction_payment)
                    }
                }


            }

        }
    }

    /**
     * The progress dialog is shown only when a connection exists, and every callback dismisses it.
     * With no connection, only the network alert appears and no request is sent.
     */
    private fun getOrderItemsDetails() {

        var diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.isConnected(this)) {
            diaProgress.show()

            OrderPresentor.orderItemsList(
                this,
                createOrderItemsListRequestData(),
                object : ApiResponse {
                    override fun success(objResponse: SuccessResponse?) {
                        // Any exception from dismissing is ignored, so the response is still
                        // parsed and shown.
                        try {
                            diaProgress.dismiss()
                        } catch (e: Exception) {
                        }

                        val jsonElement: JsonElement? = objResponse?.data

                        // The response data is turned back into JSON text as a JsonObject and then
                        // parsed into the items model, so the server's data field must be a JSON
                        // object.
                        val responseString: String = Gson().toJson(jsonElement!!, JsonObject::class.java)

                        val objResultModel: OrderDetailsItemsMainResponseModel =
                            Gson().fromJson(responseString, OrderDetailsItemsMainResponseModel::class.java)

                        // Records are appended to whatever arrItems already holds, and an empty
                        // list adds nothing. The adapter is notified either way.
                        if (objResultModel.records.size > 0) {
                            arrItems.addAll(objResultModel.records)
                        }

                        adapter.notifyDataSetChanged()
                    }

                    // Server-reported failure: the server's message is shown in an alert titled
                    // str_alert.
                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()

                        Utility.showAlert(
                            this@TransactionDetailsActivity,
                            getString(R.string.str_alert),
                            objResponse?.message!!
                        )
                    }

                    // Transport-level failure: the message is only logged, tagged with the app
                    // name, and the user sees nothing.
                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()

                        message?.let { Log.e(getString(R.string.app_name), it) }
                    }

                    // Clears the dialog before handing off to Utility.logoutUser with this
                    // activity.
                    override fun logoutUser() {
                        diaProgress.dismiss()
                        Utility.logoutUser(this@TransactionDetailsActivity)
                        println("User register : LOGOUT User")
                    }
                })
        } else {
            NetworkConnectivity.showNetworkAlert(this)
        }
    }

    private fun createOrderItemsListRequestData(): OrderDetailsItemsRequestData {

        // The request pairs the transaction's uuid with its order_id converted by toLong().
        return OrderDetailsItemsRequestData(objTransaction.uuid, objTransaction.order_id.toLong())
    }

    /**
     * Only the toolbar back button id is handled, and it behaves like a system back press.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                onBackPressed()
            }
        }
    }
}
