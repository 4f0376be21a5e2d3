/*
 * Shows a paged list of pending orders in a RecyclerView, requesting more from
 * OrderPresentor.orderList whenever the user reaches the bottom. onCreate sets up the toolbar, the
 * adapter and the scroll listener, then requests the first page. The scroll listener and the
 * network callbacks share pageStart, totalRecords, arrPendingOrders and isAPIInProgress. Each
 * success appends records to the list the adapter was built over, moves pageStart forward and
 * refreshes the adapter. The flag stops a second request from starting while one is running. A
 * not-found reply while nothing is listed replaces the list with a no-data message.
 */
package com.prirovik.bridgepay.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.PendingOrderAdapter
import com.prirovik.bridgepay.data.model.PendingOrderMainResponseModel
import com.prirovik.bridgepay.data.model.PendingOrderResponseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.OrderPresentor
import com.prirovik.bridgepay.network.requestData.PendingOrderListRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

class OrderPendingListActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Built in setAdapter over arrPendingOrders, so the success callback can append rows to that
     * list and then call notifyDataSetChanged.
     */
    lateinit var adapter: PendingOrderAdapter

    /**
     * Set true just before each request and reset in every callback, so the scroll listener cannot
     * start a second request while one is running.
     */
    var isAPIInProgress = false
    /**
     * Offset sent with the next request. It starts at 0 and grows by recordLength after each
     * success.
     */
    var pageStart: Long = 0
    /**
     * Total reported by the server. The scroll listener compares it with arrPendingOrders.size to
     * decide whether more pages remain.
     */
    var totalRecords: Long = 0
    var arrPendingOrders: ArrayList<PendingOrderResponseModel?> = arrayListOf()
    var recordLength = 10
    var isMoreOrdersAvailable = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pending_list)

        initViews()
        setAdapter()
        recyclerviewLoadMoreFunctionality()

        getPendingOrderListDataAPI()
    }

    /* ========================================================================================================================= Custom Function =========================================================================================================================*/

    private fun initViews() {
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.GONE
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text = getString(R.string.title_activity_pending_order)

    }


    fun setAdapter() {
        // The adapter receives the same arrPendingOrders list that later pages are appended to.
        adapter = PendingOrderAdapter(this, arrPendingOrders)
        findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).adapter = adapter
        setRVLayoutManager()
    }

    fun setRVLayoutManager() {
        // Installs a new vertical LinearLayoutManager and marks the RecyclerView as fixed size.
        var rvLinearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).layoutManager = rvLinearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).setHasFixedSize(true)
    }

    fun recyclerviewLoadMoreFunctionality() {
        findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only at the bottom edge. A new page is fetched
                // on any scroll-state change there while fewer than totalRecords rows are held,
                // e.g. 20 of 25.
                if (!recyclerView.canScrollVertically(1) && !isAPIInProgress && totalRecords > arrPendingOrders.size) {
                    getPendingOrderListDataAPI()       //- load next page here
                }
            }
        })
    }

    /* ========================================================================================================================= Web services Call =========================================================================================================================*/
    private fun getPendingOrderListDataAPI() {

        // Each call creates its own progress dialog. Every callback dismisses it.
        val diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.isConnected(this)) {
            diaProgress.show()

            // Not set on the offline path, so a later bottom-scroll can try again.
            isAPIInProgress = true

            OrderPresentor.orderList(this, createPendingOrderListRequestData(), object : ApiResponse {
                override fun success(successResponse: SuccessResponse?) {
                    // Any exception from dismiss is swallowed, so the response is still parsed and
                    // the flag is still cleared.
                    try {
                        diaProgress.dismiss()
                    } catch (e: Exception) {
                    }
                    // Serialises the generic data to JSON and parses it back to get a typed
                    // PendingOrderMainResponseModel.
                    var pendingOrderListMainResponseModel = Gson().fromJson(Gson().toJson(successResponse?.data!!, JsonObject::class.java), PendingOrderMainResponseModel::class.java)

                    totalRecords = pendingOrderListMainResponseModel.recordsTotal
                    // Advances on every success, even when no records come back. Pages go 0, 10,
                    // 20 with recordLength 10.
                    pageStart += recordLength

                    //-- if records in response exists than add to array
                    if (pendingOrderListMainResponseModel.records.size > 0) {
                        arrPendingOrders.addAll(pendingOrderListMainResponseModel.records)
                    } else {
                        isMoreOrdersAvailable = false
                        Toast.makeText(this@OrderPendingListActivity, getString(R.string.msg_no_more_data_available), Toast.LENGTH_SHORT).show()
                    }

                    isAPIInProgress = false
                    // Redraws the rows after any appended records, or after the empty-page toast.
                    adapter.notifyDataSetChanged()
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // Converts the resource integer to Long so it can be compared with the
                    // response code.
                    if (objResponse?.code == resources.getInteger(R.integer.notFound).toLong()) {

                        //-- if list not available than show no data
                        if (adapter.itemCount <= 0) {
                            findViewById<TextView>(R.id.textNoTransactions_OrderPendingListActivity).visibility = View.VISIBLE
                            findViewById<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).visibility = View.GONE
                        }

                    } else {
                        // Any other failure code shows the server's message in an alert.
                        Utility.showAlert(this@OrderPendingListActivity, getString(R.string.str_alert), objResponse?.message!!)
                    }
                    isAPIInProgress = false
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    // Transport-level failures are only logged under the app name. The user sees
                    // nothing beyond the dialog closing.
                    message?.let { Log.e(getString(R.string.app_name), it) }
                    isAPIInProgress = false
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    // Hands the session reset to Utility.logoutUser after closing the dialog, and
                    // clears the flag afterwards.
                    Utility.logoutUser(this@OrderPendingListActivity)
                    println("User register : LOGOUT User")
                    isAPIInProgress = false
                }
            })
        } else {
            // Offline: shows the network alert and makes no request.
            NetworkConnectivity.showNetworkAlert(this)
        }
    }

    /* ========================================================================================================================= Request maker =========================================================================================================================*/
    fun createPendingOrderListRequestData(): PendingOrderListRequestData {
        // Sends 0, the current pageStart and recordLength. For example, the third request carries
        // pageStart 20 and length 10.
        return PendingOrderListRequestData(0, pageStart, recordLength)
    }

    override fun onClick(view: View?) {
        // Only the toolbar back id is handled. Clicks from any other view are ignored.
        when (view?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                onBackPressed()
            }
        }
    }
}
