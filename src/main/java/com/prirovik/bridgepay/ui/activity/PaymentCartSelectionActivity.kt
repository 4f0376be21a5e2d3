/*
 * Shows the user's saved payment cards in a list, lets one be picked, and hands the chosen card
 * back to the calling screen as an activity result. onCreate sets the title and calls the
 * card-list API. The API's success callback refills arrCards and builds the adapter, with this
 * activity as the PaymentCardSelectionListener. Taps on a card go through onCardClick, which keeps
 * one card flagged and remembers its index in lastSelectedCard. The confirm button reads that
 * index to return the card.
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
import com.prirovik.bridgepay.data.adapter.PaymentCardAdapter
import com.prirovik.bridgepay.data.model.PaymentCardListResponseModel
import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.PaymentCardSelectionListener
import com.prirovik.bridgepay.network.presentor.CardsPresentor
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

class PaymentCartSelectionActivity : AppCompatActivity(), View.OnClickListener, PaymentCardSelectionListener {
    lateinit var adapterCards: PaymentCardAdapter
    var arrCards = arrayListOf<PaymentCardRespenseModel>()
    /**
     * Index into arrCards of the currently selected card; -1 means none has been chosen yet, which
     * the confirm button checks before returning a result.
     */
    var lastSelectedCard = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_cart_selection)

        initViews()
        getCardListAPI()
    }

    //init views
    private fun initViews() {
        // --- Set toolbar title --- //
        val textTitleToolbar = findViewById<TextView>(R.id.textTitle_ToolbarTitleText)
        textTitleToolbar.text = getString(R.string.str_activity_tlt_select_payment_method)
    }

    //get card list data API Call
    private fun getCardListAPI() {
        val context = this
        // One dialog is made per call and every callback branch dismisses it; it is never shown
        // when offline because the network check comes first.
        val diaProgress = TransparentProgressDialog(context)
        if (NetworkConnectivity.isConnected(context)) {
            diaProgress.show()
            CardsPresentor.getUserPaymentCardList(context, object : ApiResponse {
                override fun success(successResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // --- Prepare Obj from json string --- //
                    val gson = Gson()
                    // The response data is untyped, so it is serialized back to JSON and parsed
                    // into PaymentCardListResponseModel; a null response or null data throws
                    // NullPointerException at the !! before anything is drawn.
                    val strData = gson.toJson(
                        successResponse?.data!!,
                        JsonObject::class.java
                    )
                    val objRes = gson.fromJson(
                        strData,
                        PaymentCardListResponseModel::class.java
                    )
                    // --- Replace card list with response data --- //
                    arrCards.clear()
                    // Clearing first means a repeated call replaces the list rather than appending
                    // to it.
                    arrCards.addAll(objRes.data)

                    // --- Initialized adapter & bind/notify arraylist --- //
                    setData()
                    // --- Set Layout Manager of RecyclerView --- //
                    setRVLayoutManager()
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

                // Transport-level failures only reach the log; unlike failure, no alert is shown
                // to the user.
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

    // ------------------------------------------------------------------- Recycler view methods ---------------------------------------------------//

    // --- Initialized adapter & bind/notify arraylist --- //
    private fun setData() {
        val context = this
        // A new adapter is built on each successful load, passing this activity so card taps reach
        // onCardClick.
        adapterCards = PaymentCardAdapter(context, this)
        adapterCards.setData(arrCards)
        findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentCartSelectionActivity).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentCartSelectionActivity).adapter =
            adapterCards
    }

    // --- Set Layout Manager of RecyclerView --- //
    private fun setRVLayoutManager() {
        // Runs after setData and replaces the layout manager set there with a new vertical one,
        // also marking the list as fixed size.
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentCartSelectionActivity).layoutManager =
            linearLayoutManager
        findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentCartSelectionActivity).setHasFixedSize(
            true
        )
    }

    // --------------------------------------------------------------------  Initialised view methods ---------------------------------------------------//

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                // --- onBackPressed --- //
                onBackPressed()
            }
            R.id.buttonConfirm_PaymentCartSelectionActivity -> {
                if (lastSelectedCard != -1) {
                    val intentResult = Intent()
                    // The card object itself is put in the result intent under the
                    // CONST_SELECTED_CARD key, and finish() returns it to the caller.
                    intentResult.putExtra(getString(R.string.CONST_SELECTED_CARD), arrCards[lastSelectedCard])
                    setResult(resources.getInteger(R.integer.CARD_SELECTION_REQUEST_CODE), intentResult)
                    finish()
                } else {
                    Utility.showAlert(
                        this,
                        getString(R.string.str_alert),
                        getString(R.string.msg_error_select_card)
                    )
                }
            }
        }
    }

    override fun onCardClick(item: PaymentCardRespenseModel, position: Int) {
        // Clears the old flag before setting the new one, so at most one card is marked selected.
        // Example: with card 2 selected, tapping card 4 sets arrCards[2].isSelected to false,
        // arrCards[4].isSelected to true and lastSelectedCard to 4. Tapping card 4 again leaves it
        // selected. The whole list is then redrawn.
        if (lastSelectedCard >= 0)
            arrCards[lastSelectedCard].isSelected = false
        arrCards[position].isSelected = true
        lastSelectedCard = position
        adapterCards.notifyDataSetChanged()
    }
}
