/*
 * Shows a cart of dispensary items loaded from shared preferences, lets the adapter change
 * quantities, and places the order. onCreate parses the stored JSON cart, binds its items to the
 * RecyclerView and computes a first total. Each quantity change recomputes the total, keeps only
 * items with a positive count and writes the cart back to preferences. An order is sent only when
 * the total is positive and the device is online, and the presenter's callback leads to a success
 * screen, an alert or logout.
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
import com.prirovik.bridgepay.data.adapter.DispensaryCartAdapter
import com.prirovik.bridgepay.data.model.DispensaryCartModel
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.DispensaryCartChangeListner
import com.prirovik.bridgepay.network.presentor.DispensaryPresentor
import com.prirovik.bridgepay.network.requestData.OrderCartRequestDataModel
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson

import java.util.UUID

class DispensaryCartActivity : AppCompatActivity(), View.OnClickListener,
    DispensaryCartChangeListner {

    lateinit var adapter: DispensaryCartAdapter
    var arrItems = ArrayList<DispensaryItem>()

    lateinit var diaProgress: TransparentProgressDialog

    /**
     * Shared cart state: calculateTotal rewrites its list and total, and createRequestForOrderCart
     * reads them, so a request reflects the last recalculation.
     */
    var objDispensaryCart: DispensaryCartModel = DispensaryCartModel()

    /**
     * Holds only the items whose count is above zero, rebuilt on every total calculation and
     * reused by updateBackCart.
     */
    var arrDataCountHave = ArrayList<DispensaryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispensary_cart)

        // Order matters: getData must fill arrItems before the adapter is built, and
        // calculateTotal uses the same list, so the stored cart is rewritten on open with
        // zero-count items removed.
        initViews()
        getData()
        setData()
        calculateTotal(arrItems)
    }

    private fun initViews() {
       diaProgress = TransparentProgressDialog(this)
    }

    private fun setData() {

        //set Adapter
        setAdapter()

        //LayoutManager for RecyclerView
        setRVLayoutManager()

    }

    private fun getData() {

        val strCartObject = SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_CartObject))
        // Gson parses the string saved under the cart key, and the result replaces the default
        // empty model.
        objDispensaryCart = Gson().fromJson(strCartObject, DispensaryCartModel::class.java)
        // arrItems is a separate list from objDispensaryCart.arr, so clearing the cart's list in
        // calculateTotal does not empty the list given to the adapter.
        arrItems.addAll(objDispensaryCart.arr)
    }

    private fun setAdapter() {
        adapter = DispensaryCartAdapter(this, this, arrItems)
        findViewById<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity).adapter = adapter
    }

    private fun setRVLayoutManager() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity).setHasFixedSize(true)
    }


    // For Click
    override fun onClick(v: View?) {

        val id = v?.id
        when {
            (id == R.id.buttonBack_ToolbarBack) -> {
                // Prints each stored item's count before leaving the screen.
                for (index in 0..objDispensaryCart.arr.size-1) {
                    System.out.println("Cart : " + index + " - " + objDispensaryCart.arr[index].count)
                }
                onBackPressed()
            }
            (id == R.id.buttonPlaceOrder_DispensaryCartActivity) -> {
                placeOrderQR()
            }
            else -> {
            }
        }

    }

    /**
     * Shows the progress dialog, which calculateTotal dismisses once the new total is saved.
     */
    override fun onCartItemQuantityUpdatePrice() {
        diaProgress.show()
        calculateTotal(adapter.getDataArray())
    }

    /**
     * Every row adds count times price, and zero-count rows add nothing. For example, counts 2 and
     * 0 at prices 5.0 and 3.0 give a total of 10.0, and only the first item stays in the cart.
     */
    private fun calculateTotal(arrData: ArrayList<DispensaryItem>) {
        var total = 0.0

        arrDataCountHave.clear()
        for (index in 0..arrData.size-1) {
            total += (arrData[index].count.toDouble() * arrData[index].item_price)
            if (arrData[index].count > 0)
                arrDataCountHave.add(arrData[index])

        }
        // Clearing and refilling the cart list drops items whose count fell to zero from what is
        // saved and ordered.
        objDispensaryCart.arr.clear()
        objDispensaryCart.arr.addAll(arrDataCountHave)
        objDispensaryCart.total = total


        (findViewById<TextView>(R.id.textTotalAmount_DispensaryCartActivity)).text = getString(R.string.str_bp) + " "+Utility.decimalNumberFormat(total)

        //Update Cart stored in SharedPreference
        SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_CartObject), Gson().toJson(objDispensaryCart))

        diaProgress.dismiss()
    }

    /**
     * Restores the cart list from the filtered items and saves it. The total stays as the last
     * calculation left it.
     */
    fun updateBackCart() {
        objDispensaryCart.arr.clear()
        objDispensaryCart.arr.addAll(arrDataCountHave)
        //Update Cart stored in SharedPreference
        SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_CartObject), Gson().toJson(objDispensaryCart))
    }

    // For Click
    fun placeOrderQR() {
       // A zero total means every count is zero, so the user is asked to select items instead of
       // sending an empty order.
       if (objDispensaryCart.total > 0)
            ConfirmOrderAPI()
       else Utility.showAlert(this, getString(R.string.str_alert), getString(R.string.str_error_please_select_cart))
    }

    private fun ConfirmOrderAPI() {

        val context = this
        // A dialog local to this call, separate from diaProgress, so order progress does not
        // interfere with quantity updates.
        val progressDialog = TransparentProgressDialog(context)

        if (NetworkConnectivity.isConnected(context)) {
            progressDialog.show()

            DispensaryPresentor.dispensaryConfirmOrder(context, createRequestForOrderCart(), object : ApiResponse {
                override fun success(objResponse: SuccessResponse?) {
                    progressDialog.dismiss()

                    //Start Order Confirmation Success Activity
                    val intent = Intent(this@DispensaryCartActivity, OrderConfirmationSuccessActivity::class.java)
                    startActivity(intent)

                }

                override fun failure(objResponse: SuccessResponse?) {
                    progressDialog.dismiss()
                    when {
                        (objResponse?.code) == resources.getInteger(R.integer.notFound).toLong() -> {
                            Utility.showAlert(this@DispensaryCartActivity, getString(R.string.str_alert), getString(R.string.str_error_user_not_available))
                        }
                        else -> {
                            // Any other failure shows the server's own message.
                            Utility.showAlert(this@DispensaryCartActivity, getString(R.string.str_alert), objResponse?.message!!)
                        }
                    }
                }

                override fun failureAPI(message: String?) {
                    progressDialog.dismiss()

                    // A transport failure is logged, and the user is told the order was not placed.
                    message?.let { Log.e(getString(R.string.app_name), message) }
                    Utility.showAlert(this@DispensaryCartActivity, getString(R.string.str_alert), getString(R.string.str_error_request_failed))
                }

                override fun logoutUser() {
                    progressDialog.dismiss()
                    //For logout User
                    Utility.logoutUser(this@DispensaryCartActivity)
                }
            })
        } else
            NetworkConnectivity.showNetworkAlert(context)

    }

    fun createRequestForOrderCart(): OrderCartRequestDataModel {
        // Each call makes a fresh random UUID, so a retried order carries a new id. The user id is
        // null when no preference instance is returned.
        return OrderCartRequestDataModel(UUID.randomUUID().toString(), SharedPref.getInstance(this)?.getLongFromSharedPref(getString(R.string.ShP_LoginUserId)) , objDispensaryCart.dispensaryId, objDispensaryCart.total, objDispensaryCart.arr)
    }


}
