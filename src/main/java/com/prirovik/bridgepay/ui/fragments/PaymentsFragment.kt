/*
 * Shows the user's saved payment cards in a list, opens a screen for adding a card, and deletes a
 * card on the server when the list's adapter reports a removal. The card list is requested through
 * CardsPresentor when the view is created and again on every resume. Replies arrive through
 * ApiResponse callbacks, which dismiss the progress dialog before they touch any UI. arrCards
 * holds the fetched cards and is handed to the adapter by setData. checkData then shows either the
 * card list layout or the empty-state layout, based on the adapter's item count.
 */
package com.prirovik.bridgepay.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.PaymentCardDetailsAdapter
import com.prirovik.bridgepay.data.model.PaymentCardListResponseModel
import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.PaymentCardUpdateListner
import com.prirovik.bridgepay.network.presentor.CardsPresentor
import com.prirovik.bridgepay.network.requestData.RemovePaymentCardRequestData
import com.prirovik.bridgepay.ui.activity.AddCardActivity
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Serves as the click listener for the add button and is passed to the adapter as its
 * PaymentCardUpdateListner, so edit and remove reports from card rows come back here.
 */
class PaymentsFragment : Fragment() , View.OnClickListener, PaymentCardUpdateListner{

    /**
     * Set in onCreateView; the rest of the class looks views up through requireView instead.
     */
    lateinit var root:View
    /**
     * Cards from the last successful list reply; each fetch clears and refills it, and each
     * successful removal shrinks it by one.
     */
    var arrCards = ArrayList<PaymentCardRespenseModel>()
    /**
     * Created in initViews, so checkData and the failure callback must not run before
     * onViewCreated.
     */
    lateinit var adapterCards : PaymentCardDetailsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_payments, container, false)
        return root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        getCardListAPI()
    }

    private fun initViews(){

        // Passing this lets the adapter call onCardEdit and onCardRemove on this fragment.
        adapterCards = PaymentCardDetailsAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentsFragment).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentsFragment).adapter = adapterCards
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentsFragment).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewCards_PaymentsFragment).setHasFixedSize(true);


        // Clicks reach onClick, which matches on the view id.
        requireView()?.findViewById<TextView>(R.id.buttonAddPaymentMethod_PaymentsFragment)!!.setOnClickListener(this)

    }

    /**
     * Creates the dialog every time but shows it only when a connection exists; with no connection
     * it shows the network alert and leaves the current list untouched.
     */
    private fun getCardListAPI() {

        val diaProgress= TransparentProgressDialog(requireActivity() )
        if (NetworkConnectivity.isConnected(requireActivity())) {


            diaProgress.show()

            CardsPresentor.getUserPaymentCardList(requireActivity(), object: ApiResponse{
                @SuppressLint("LongLogTag")
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // The reply can come after the user has left this screen.
                    if (view == null) return
                    // The untyped data is serialised back to JSON and parsed as
                    // PaymentCardListResponseModel, so its field names must match that model; a
                    // reply without data throws NullPointerException here.
                    var objJson = Gson().toJson(objResponse!!.data!!, JsonObject::class.java)
                    var objCardList = Gson().fromJson(objJson, PaymentCardListResponseModel::class.java)
                    // Clearing before addAll makes a repeated fetch replace the list rather than
                    // append to it.
                    arrCards.clear()
                    arrCards.addAll(objCardList.data)
                    setData()
                }

                @SuppressLint("LongLogTag")
                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // The reply can arrive after the fragment's view is gone or it is detached.
                    // requireView or requireContext would then throw IllegalStateException.
                    if(view != null) {
                        // A "not found" code means there are no saved cards to show
                        if (objResponse?.code == requireContext().resources.getInteger(R.integer.notFound).toLong()) {
                            // The empty state is shown only when nothing is listed, so cards
                            // already on screen stay visible after a not-found reply.
                            if(adapterCards.itemCount<=0) {
                                requireView().findViewById<LinearLayout>(R.id.layNoPayment_PaymentsFragment).visibility=View.VISIBLE
                                requireView().findViewById<LinearLayout>(R.id.layCards_PaymentsFragment).visibility=View.GONE
                            }
                        } else {
                            // For any other failure code, the server's message is shown and
                            // asserted non-null.
                            Utility.showAlert(
                                requireContext(),
                                getString(R.string.str_alert),
                                objResponse!!.message!!
                            )
                        }
                    }
                }

                @SuppressLint("LongLogTag")
                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    // Transport failures are only logged; the list and layouts keep their current
                    // state.
                    message?.let {
                        Log.e(getString(R.string.app_name),
                            it
                        )
                    }

                }

                // Checks context rather than view, because logging out needs only a context.
                override fun logoutUser() {
                    diaProgress.dismiss()
                    if(context != null)
                        Utility.logoutUser(requireContext())
                    println("User register : LOGOUT User")
                }

            })

        } else {
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }

    }

    /**
     * checkData must run after notifyDataSetChanged so that it reads the adapter's new item count.
     */
    fun setData(){
        adapterCards.setDataArray(arrCards)
        adapterCards.notifyDataSetChanged()
        checkData()
    }

    fun checkData(){
        // For example, 0 cards shows the no-payment layout and hides the card layout; 3 cards does
        // the reverse.
        if(adapterCards.itemCount <=0) {
            requireView().findViewById<LinearLayout>(R.id.layNoPayment_PaymentsFragment).visibility=View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.layCards_PaymentsFragment).visibility=View.GONE
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.layNoPayment_PaymentsFragment).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.layCards_PaymentsFragment).visibility=View.VISIBLE
        }

    }

    /**
     * Only the add-payment button is handled; any other id, or a null view, does nothing.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.buttonAddPaymentMethod_PaymentsFragment ->{
                startActivity(
                    Intent(activity, AddCardActivity::class.java)
                )
            }
        }

    }

    /**
     * Edit reports from the adapter are accepted but have no effect.
     */
    override fun onCardEdit(item: PaymentCardRespenseModel, position: Int) {
    }

    /**
     * Sends a removal request for the card's id; the local list changes only after the server
     * reports success.
     */
    override fun onCardRemove(item: PaymentCardRespenseModel, position: Int) {

        val diaProgress = TransparentProgressDialog(requireActivity())
        if (NetworkConnectivity.isConnected(requireActivity())) {

            diaProgress.show()
            CardsPresentor.removeUserPaymentCard(requireActivity(), createRemoveCardRequest(item),
                object : ApiResponse {
                    override fun success(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        if (view == null) return

                        // position is the index the adapter reported. For example, removing
                        // position 2 of 3 cards leaves 2 and keeps the list visible; removing the
                        // only card makes checkData show the empty state.
                        arrCards.removeAt(position)
                        adapterCards.notifyDataSetChanged()
                        checkData()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()

                        // Guards on context rather than view, so the alert still appears while the
                        // fragment is attached, even if its view is gone.
                        if(context != null) {
                            Utility.showAlert(
                                requireContext(),
                                getString(R.string.str_alert),
                                objResponse?.message!!
                            )
                        }
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        if (view == null) return

                        message?.let {
                            Log.e(
                                getString(R.string.app_name),
                                it
                            )
                        }

                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                        if(context != null)
                            Utility.logoutUser(requireContext())
                        println("User register : LOGOUT User")
                    }
                })

        } else {
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }

    }

    /**
     * The request carries only the card's id.
     */
    private fun createRemoveCardRequest(objCard: PaymentCardRespenseModel): RemovePaymentCardRequestData {
        return RemovePaymentCardRequestData(objCard.id)
    }


    /**
     * Refetching here makes a card added in AddCardActivity appear on return. checkData runs at
     * once against the current adapter count, before the new reply arrives.
     */
    override fun onResume() {
        super.onResume()
        getCardListAPI()
        checkData()
    }

}
