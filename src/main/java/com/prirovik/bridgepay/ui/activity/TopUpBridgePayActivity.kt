/*
 * Lets the user pick or type a wallet top-up amount, choose a payment card and submit the top-up.
 * A grid tap writes the tile's amount into the amount field, and the field's text watcher copies
 * the formatted value into two summary labels. The chosen card comes back from
 * PaymentCartSelectionActivity through onActivityResult and is kept in objSelectedCard. Pay Now
 * runs isValid and then makePaymentAPI. On success this screen finishes and opens
 * TopUpSuccesFailureActivity, passing the entered amount text.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.customviews.GridItemDecoration
import com.prirovik.bridgepay.data.adapter.TopUpAmountAdapter
import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.data.model.TopupAmountGridModel
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.TopUpAmountSelectionListener
import com.prirovik.bridgepay.network.presentor.PaymentPresentor
import com.prirovik.bridgepay.network.requestData.TopUpWalletRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility

class TopUpBridgePayActivity : AppCompatActivity(), View.OnClickListener, TopUpAmountSelectionListener {

    /**
     * isValid refuses payment unless this object's isSelected is true. onActivityResult replaces
     * it with the card sent back by the selection screen.
     */
    var objSelectedCard : PaymentCardRespenseModel = PaymentCardRespenseModel()
    lateinit var amountAdapter : TopUpAmountAdapter
    /**
     * onItemClick changes isSelected on entries of this list and then calls notifyDataSetChanged.
     */
    var arrTopUpAmount : ArrayList<TopupAmountGridModel> = arrayListOf<TopupAmountGridModel>()
    /**
     * A value of -1 means no tile has been highlighted yet. Otherwise it is the index of the
     * highlighted entry, whose flag is cleared before the next tile is marked.
     */
    var lastAmountSelectedPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up_bridge_pay)

        initViews()
        setGridViewData()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text = getString(R.string.str_activity_tlt_top_up)

        // The watcher also runs when onItemClick writes a tile amount into the field, so the
        // labels follow both typing and grid taps.
        findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                // An empty or partial entry shows as zero
                val amount = s.toString().toDoubleOrNull() ?: 0.0
                // The two labels always receive the same value. For example, typing "12.5" gives
                // 12.5, which is passed to Utility.decimalNumberFormat for both.
                findViewById<TextView>(R.id.textTopupAmount_TopUpBridgePayActivity).text = getString(R.string.str_bp)+" "+Utility.decimalNumberFormat(amount)
                findViewById<TextView>(R.id.textTotalPayment_TopUpBridgePayActivity).text = getString(R.string.str_bp)+" "+Utility.decimalNumberFormat(amount)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setGridViewData()
    {
        // Each entry pairs the numeric amount with its display label. With three columns, these
        // nine entries fill three rows in this order.
        arrTopUpAmount.add(TopupAmountGridModel(5.0, "5"))
        arrTopUpAmount.add(TopupAmountGridModel(10.0, "10"))
        arrTopUpAmount.add(TopupAmountGridModel(20.0, "20"))
        arrTopUpAmount.add(TopupAmountGridModel(100.0, "100"))
        arrTopUpAmount.add(TopupAmountGridModel(300.0, "300"))
        arrTopUpAmount.add(TopupAmountGridModel(500.0, "500"))
        arrTopUpAmount.add(TopupAmountGridModel(1000.0, "1,000"))
        arrTopUpAmount.add(TopupAmountGridModel(1500.0, "1,500"))
        arrTopUpAmount.add(TopupAmountGridModel(3000.0, "3,000"))

        findViewById<RecyclerView>(R.id.recyclerViewAmount_TopUpBridgePayActivity).layoutManager = GridLayoutManager(this, 3)
        // The second argument matches the GridLayoutManager span count of 3, so the two must
        // change together.
        findViewById<RecyclerView>(R.id.recyclerViewAmount_TopUpBridgePayActivity).addItemDecoration(GridItemDecoration(10, 3))  // 3 columns

        // The activity is passed as the selection listener, so tile taps reach onItemClick.
        amountAdapter = TopUpAmountAdapter(this, this)
        findViewById<RecyclerView>(R.id.recyclerViewAmount_TopUpBridgePayActivity).adapter = amountAdapter

        amountAdapter.setData(arrTopUpAmount)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.buttonBack_ToolbarTitleText->{
                onBackPressed()
            }

            R.id.buttonPayNow_TopUpBridgePayActivity->{
                if (isValid()){

                    //Call API and open success payment page
                    makePaymentAPI()
                }
            }

            R.id.layPayment_TopUpBridgePayActivity->{
                var intent = Intent(this, PaymentCartSelectionActivity::class.java)
                // onActivityResult matches against the same integer resource, so both places must
                // use it.
                startActivityForResult(intent, resources.getInteger(R.integer.CARD_SELECTION_REQUEST_CODE))
            }
        }
    }

    /**
     * Stops at the first failing check. An empty field and an amount that does not parse or is at
     * most zero (for example "0" or ".") set an error on the field. A missing card shows an alert
     * instead.
     */
    private fun isValid(): Boolean
    {
        if(findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text.isEmpty()){
            findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).error = getString(R.string.str_error_enter_topup_amount)
            return false
        }

        if((findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text.toString().toDoubleOrNull() ?: 0.0) <= 0){
            findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).error = getString(R.string.str_error_enter_topup_amount)
            return false
        }

        if(!objSelectedCard.isSelected){
            Utility.showAlert(this, getString(R.string.str_alert), getString(R.string.msg_error_select_card_for_topup))
            return false
        }
        return true
    }

    private fun makePaymentAPI(){

        // The dialog is shown only when connected, and every callback dismisses it first. Without
        // a connection only the network alert appears and no request is made.
        var diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.isConnected(this)){
            diaProgress.show()

            PaymentPresentor.topUpWallet(this, createTopUpRequestData(), object : ApiResponse{
                override fun success(successResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // Because this activity finishes before the result screen starts, going back
                    // from that screen does not return here.
                    finish()
                    val intent = Intent(this@TopUpBridgePayActivity, TopUpSuccesFailureActivity::class.java)
                    // The raw field text is sent under the str_obj key, which
                    // TopUpSuccesFailureActivity reads to build its message.
                    intent.putExtra(getString(R.string.str_obj), findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text.toString())
                    startActivity(intent)
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    Utility.showAlert(this@TopUpBridgePayActivity, getString(R.string.str_alert), objResponse?.message!!)
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    // A failure at this level is only logged; nothing is shown to the user.
                    message?.let { Log.e(getString(R.string.app_name), it) }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    Utility.logoutUser(this@TopUpBridgePayActivity)
                    println("User register : LOGOUT User")
                }
            })
        }
        else{

            NetworkConnectivity.showNetworkAlert(this)
        }
    }

    private fun createTopUpRequestData(): TopUpWalletRequestData{
        // The amount is sent as the field's text, not as the parsed number.
        return TopUpWalletRequestData(objSelectedCard.id, findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == resources.getInteger(R.integer.CARD_SELECTION_REQUEST_CODE))
        {
            // Null data leaves the previous card and label unchanged. resultCode is not checked,
            // so any non-null data is read.
            if(data != null)
            {
                objSelectedCard = data.getParcelableExtra<PaymentCardRespenseModel>(getString(R.string.CONST_SELECTED_CARD))!!
                findViewById<TextView>(R.id.textPaymentInfo_TopUpBridgePayActivity).text = getString(R.string.str_online_payment_card1)+" "+objSelectedCard.brand+" "+getString(R.string.str_online_payment_card2)+" "+objSelectedCard.last4
            }
        }
    }

    /**
     * For example, tapping tile 2 after tile 0 clears entry 0, marks entry 2 and stores 2. It then
     * writes "20.0" (the Double's string form) into the field, which triggers afterTextChanged.
     * Typing by hand afterwards does not clear the highlight.
     */
    override fun onItemClick(item: TopupAmountGridModel, position: Int) {
        if (lastAmountSelectedPosition >= 0)
        {
            arrTopUpAmount[lastAmountSelectedPosition].isSelected = false
        }

        arrTopUpAmount[position].isSelected = true
        lastAmountSelectedPosition = position

        amountAdapter.notifyDataSetChanged()

        findViewById<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text = Editable.Factory.getInstance().newEditable(""+item.amount)
    }
}
