/*
 * Lets the user enter an amount to pay and, after checking it, opens QRCodeActivity. On create the
 * screen fetches the wallet balance through UserAccountPresenter. It stores that balance as a
 * string in SharedPref under ShP_UserWalletBalance and displays it. isValid later reads that
 * stored string back, so the balance check depends on whatever the last successful fetch saved. A
 * valid amount is saved as JSON together with a freshly generated random UUID before the next
 * screen starts.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.PayNowModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.data.model.UserWalletBalanceModel
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID

class PayNowActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_now)

        initView()

        getUserWalletBalanceAPI()
    }

    private fun initView() {
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text = getString(R.string.str_activity_tlt_pay_now)
    }

    /* =============================================================================== WebServices =============================================================================================*/

    private fun getUserWalletBalanceAPI() {

        val diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.isConnected(this)) {
            diaProgress.show()
            UserAccountPresenter.getUserWalletBalance(this, object : ApiResponse {
                override fun success(successResponse: SuccessResponse?) {
                    diaProgress.dismiss()

                    // Serialises the generic data to JSON and parses it back into
                    // UserWalletBalanceModel.
                    var userWalletBalanceModel = Gson().fromJson(Gson().toJson(successResponse?.data!!, JsonObject::class.java), UserWalletBalanceModel::class.java)

                    SharedPref.getInstance(this@PayNowActivity)?.saveStringToSharedPref(getString(R.string.ShP_UserWalletBalance), "" + userWalletBalanceModel.bridgepay_balance)
                    // A positive balance is formatted through Utility.decimalNumberFormat. Zero or
                    // a negative value shows the str_00 string instead.
                    if (userWalletBalanceModel.bridgepay_balance > 0) {
                        findViewById<TextView>(R.id.textBalance_PayNowActivity).text = "" + Utility.decimalNumberFormat(userWalletBalanceModel.bridgepay_balance)
                    } else {
                        findViewById<TextView>(R.id.textBalance_PayNowActivity).text = getString(R.string.str_00)
                    }
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // Shows the server's message in an alert. The previously stored balance stays
                    // in SharedPref.
                    Utility.showAlert(this@PayNowActivity, getString(R.string.str_alert), objResponse?.message!!)
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    // Only logs the message. The balance text keeps whatever the layout shows.
                    message?.let { Log.e(getString(R.string.app_name), it) }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    Utility.logoutUser(this@PayNowActivity)
                }
            })

        } else {
            // Offline: shows the network alert, does no fetch, and leaves the stored balance
            // unchanged.
            NetworkConnectivity.showNetworkAlert(this)
        }
    }

    /* =============================================================================== On Click =============================================================================================*/

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                onBackPressed()
            }

            R.id.buttonGenrateQr_PayNowActivity -> {
                // The amount is parsed and saved only after isValid passes.
                if (isValid()) {
                    // A random UUID is generated on each valid tap, so tapping twice with the same
                    // amount produces two different ids.
                    var payNowModel = PayNowModel(findViewById<EditText>(R.id.editTextAmount_PayNowActivity).text.toString().toDouble(), UUID.randomUUID().toString())

                    // Overwrites any earlier selection under ShP_selected_pay_now before
                    // QRCodeActivity starts.
                    SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_selected_pay_now), Gson().toJson(payNowModel))

                    startActivity(Intent(this, QRCodeActivity::class.java))
                }
            }
        }
    }

    /**
     * Runs its checks in order and stops at the first failure: empty field, then parsing, then the
     * comparison with the balance.
     */
    fun isValid(): Boolean {
        // Only a completely empty field gets the inline error. Any other text goes on to parsing.
        if (findViewById<EditText>(R.id.editTextAmount_PayNowActivity).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextAmount_PayNowActivity).setError(getString(R.string.str_error_field_should_not_be_empty))
            return false
        }

        try {
            var orderValue = findViewById<EditText>(R.id.editTextAmount_PayNowActivity).text.toString().toDouble()

            // If the SharedPref instance or the stored string is null, the chain yields null and
            // the balance falls back to 0.0. Then any positive amount, such as 5, is rejected.
            var userAvailableBalance = SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_UserWalletBalance))?.toDouble() ?: 0.0

            // Strictly greater fails: 150.0 against 100.0 is rejected, while 100.0 against 100.0
            // passes.
            if (orderValue > userAvailableBalance) {
                Utility.showAlert(this, getString(R.string.str_alert), getString(R.string.msg_error_amount_is_greater_than_balance))
                return false
            }
        } catch (e: Exception) {
            Utility.showAlert(this, getString(R.string.str_alert), getString(R.string.msg_error_valid_amount))
            // Clears the field so the user has to type the amount again.
            findViewById<EditText>(R.id.editTextAmount_PayNowActivity).setText("")
            return false
        }

        return true
    }
}
