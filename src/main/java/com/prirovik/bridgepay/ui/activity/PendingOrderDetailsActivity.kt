/*
 * Shows one pending order: its header fields come from a JSON copy stored in shared preferences,
 * and its line items are fetched from the order-items API. onCreate first runs initViews, which
 * creates the adapter over arrItems. It then runs getOrderMasterDetails, which fills objOrder, and
 * finally getOrderItemsDetails, which builds its request from objOrder's uuid and order_id. That
 * order matters: the request needs objOrder loaded, and the success callback needs the lateinit
 * adapter. The pay-now button checks the order total against the stored wallet balance before
 * opening QRCodeActivity.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.OrderDetailsItemsAdapter
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.data.model.OrderDetailsItemsMainResponseModel
import com.prirovik.bridgepay.data.model.PendingOrderResponseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.OrderPresentor
import com.prirovik.bridgepay.network.requestData.OrderDetailsItemsRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

class PendingOrderDetailsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the order read from shared preferences; the default instance is replaced in
     * getOrderMasterDetails before any field is shown or sent.
     */
    var objOrder = PendingOrderResponseModel()
    lateinit var adapter: OrderDetailsItemsAdapter
    /**
     * Passed to the adapter in setAdapter; the API's records are later appended to this same list
     * object rather than replacing it.
     */
    var arrItems = arrayListOf<DispensaryItem>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pending_order_details)


        initViews()
        getOrderMasterDetails()
        getOrderItemsDetails()
    }

    // --------- Init views -----------//
    private fun initViews() {
        // --- Set toolbar title --- //
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text =
            getString(R.string.str_activity_tlt_order_details)
        setAdapter()

    }

    fun setAdapter() {
        val context = this
        // Created before any data arrives, over the still empty arrItems, so the success callback
        // only has to append and notify.
        adapter = OrderDetailsItemsAdapter(context, arrItems)
        findViewById<RecyclerView>(R.id.recyclerViewCartItems_PendingOrderDetailsActivity).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerViewCartItems_PendingOrderDetailsActivity).adapter =
            adapter
        // Replaces the layout manager just set with a new vertical one and marks the list as fixed
        // size.
        setRVLayoutManager()
    }

    // --- Set Layout Manager of RecyclerView --- //
    fun setRVLayoutManager() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewCartItems_PendingOrderDetailsActivity).layoutManager =
            linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerViewCartItems_PendingOrderDetailsActivity).setHasFixedSize(
            true
        )
    }

    // -------- get order details from shared preferences & bind on views -----//
    private fun getOrderMasterDetails() {
        // Precondition: a selected order must have been saved as JSON under ShP_selected_order
        // before this activity starts. Its order_id, disp_name, entry_time and total_amount fill
        // the header, with the order id prefixed by the str_order_id text and the amount by
        // str_bp.
        objOrder = Gson().fromJson(
            SharedPref.getInstance(this)
                ?.getStringFromSharedPref(getString(R.string.ShP_selected_order)),
            PendingOrderResponseModel::class.java
        )

        findViewById<TextView>(R.id.textOrderId_PendingOrderDetailsActivity).text =
            getString(R.string.str_order_id) + " " + objOrder.order_id
        findViewById<TextView>(R.id.textDispensaryName_PendingOrderDetailsActivity).text =
            objOrder.disp_name
        findViewById<TextView>(R.id.textDateTime_PendingOrderDetailsActivity).text =
            objOrder.entry_time
        findViewById<TextView>(R.id.textOrderAmount_PendingOrderDetailsActivity).text =
            getString(R.string.str_bp) + " " + objOrder.total_amount
    }


    //------- Order items details from API -----//
    private fun getOrderItemsDetails() {
        val context = this
        // The dialog is shown only when the device is connected; otherwise a network alert appears
        // and no items are loaded.
        val diaProgress = TransparentProgressDialog(context)
        if (NetworkConnectivity.isConnected(context)) {
            diaProgress.show()
            OrderPresentor.orderItemsList(
                context,
                createOrderItemsListRequestData(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        // Any exception from dismissing the dialog is swallowed here, so the items
                        // can still be parsed and shown.
                        try {
                            diaProgress.dismiss()
                        } catch (ex: Exception) {
                        }
                        // --- Prepare Obj from json string --- //
                        val gson = Gson()
                        // Re-serializes the untyped data and parses it into
                        // OrderDetailsItemsMainResponseModel; a null response or null data throws
                        // at the !!.
                        val strData = gson.toJson(
                            successResponse?.data!!,
                            JsonObject::class.java
                        )
                        var objRes = gson.fromJson(
                            strData,
                            OrderDetailsItemsMainResponseModel::class.java
                        )

                        // --- Append received items to arraylist --- //
                        if (objRes.records.size > 0)
                            // Records are appended, not replaced, so each successful call adds to
                            // what is already listed. An empty result adds nothing, but the
                            // adapter is still notified.
                            arrItems.addAll(objRes.records)
                        adapter.notifyDataSetChanged()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        // --- Show api error message --- //
                        Utility.showAlert(
                            context,
                            getString(R.string.str_alert),
                            objResponse?.message!!
                        )
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        // --- Log string of api error --- //
                        if (message != null) {
                            Log.e(getString(R.string.app_name), message)
                        }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                        Utility.logoutUser(context)
                        println("User register : LOGOUT User")
                    }
                })
        } else {
            NetworkConnectivity.showNetworkAlert(context)
        }
    }

    // create request model
    private fun createOrderItemsListRequestData(): OrderDetailsItemsRequestData {
        // Uses objOrder's uuid and order_id, so it gives the right request only after
        // getOrderMasterDetails has run.
        return OrderDetailsItemsRequestData(uuid = objOrder.uuid, order_id = objOrder.order_id)
    }

    // ------- On Click methods ------//
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                // --- onBackPressed --- //
                onBackPressed()
            }
            R.id.buttonPayNow_PendingOrderDetailsActivity -> {
                if (isValid())
                    // QRCodeActivity opens only when isValid passes; on failure isValid has
                    // already shown the alert, so nothing else happens here.
                    startActivity(Intent(this, QRCodeActivity::class.java))
            }
        }
    }

    /**
     * Returns false and shows an alert when the order total exceeds the stored wallet balance. A
     * missing balance counts as 0.0, and the comparison is strict: a total of 120.5 with a balance
     * of 100 fails, while 100 with 100 passes. A non-numeric amount throws NumberFormatException.
     */
    fun isValid(): Boolean {
        // ---- check order amount with wallet balance and return result------------- //
        // --- Get order amount --- //
        val dAmount = objOrder.total_amount.toDouble()
        val context = this
        // --- Get balance amount --- //
        var dBalance = SharedPref.getInstance(context)
            ?.getStringFromSharedPref(getString(R.string.ShP_UserWalletBalance))?.toDoubleOrNull()

        // --- If order amount > balance amount show error message, else return valid --- //
        return if (dAmount > (dBalance ?: 0.0)) {
            // The alert is raised inside the check, so callers act only on the returned Boolean.
            Utility.showAlert(
                context,
                getString(R.string.str_alert),
                getString(R.string.msg_error_order_amount_is_greater_than_balance)
            )
            false
        } else {
            true
        }
    }
}
