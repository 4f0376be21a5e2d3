/*
 * Screen for adding a payment card from holder name, number, expiry and CVV. Save checks that each
 * field is non-blank. When the device is online it sends the trimmed values through
 * CardsPresentor.addUserPaymentCard behind a progress dialog and closes the screen on success.
 * Every callback dismisses the dialog first. A server failure shows its message in an alert, a
 * transport failure is logged, and a logout signal goes to Utility.logoutUser.
 */
package com.prirovik.bridgepay.ui.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.CardsPresentor
import com.prirovik.bridgepay.network.requestData.AddPaymentCardRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility

class AddCardActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_card)
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.textTitle_ToolbarTitleText).text = getString(R.string.str_add_card_title)
        findViewById<View>(R.id.buttonSaveCard_AddCardActivity).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonBack_ToolbarTitleText -> {
                finish()
            }
            R.id.buttonSaveCard_AddCardActivity -> {
                if (isValid()) {
                    addCardAPI()
                }
            }
        }
    }

    /**
     * Trims before checking, so a field of spaces counts as empty. It marks the field with an
     * error and returns true.
     */
    private fun isEmptyField(id: Int): Boolean {
        val editText = findViewById<EditText>(id)
        if (editText.text.toString().trim().isEmpty()) {
            editText.error = getString(R.string.str_error_field_should_not_be_empty)
            return true
        }
        return false
    }

    private fun isValid(): Boolean {
        // The || chain stops at the first empty field, so only that field shows an error.
        return !(isEmptyField(R.id.editTextCardHolderName_CardDetailsLayout)
                || isEmptyField(R.id.editTextCardNumber_CardDetailsLayout)
                || isEmptyField(R.id.editTextExpiryDate_CardDetailsLayout)
                || isEmptyField(R.id.editTextCvv_CardDetailsLayout))
    }

    private fun addCardAPI() {
        // The dialog is created on every attempt but shown only when connected.
        val diaProgress = TransparentProgressDialog(this@AddCardActivity)
        if (NetworkConnectivity.isConnected(this@AddCardActivity)) {
            diaProgress.show()

            CardsPresentor.addUserPaymentCard(this@AddCardActivity,
                createAddCardRequest(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        finish()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        Utility.showAlert(
                            this@AddCardActivity,
                            getString(R.string.str_alert),
                            objResponse?.message!!
                        )
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        message?.let {
                            // The app name is used as the log tag.
                            Log.e(getString(R.string.app_name), it)
                        }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                        Utility.logoutUser(this@AddCardActivity)
                    }
                })
        } else {
            NetworkConnectivity.showNetworkAlert(this@AddCardActivity)
        }
    }

    private fun createAddCardRequest(): AddPaymentCardRequestData {
        // The arguments are positional in the order holder name, number, expiry, CVV, and trimmed
        // the same way as in the checks.
        return AddPaymentCardRequestData(
            findViewById<EditText>(R.id.editTextCardHolderName_CardDetailsLayout).text.toString().trim(),
            findViewById<EditText>(R.id.editTextCardNumber_CardDetailsLayout).text.toString().trim(),
            findViewById<EditText>(R.id.editTextExpiryDate_CardDetailsLayout).text.toString().trim(),
            findViewById<EditText>(R.id.editTextCvv_CardDetailsLayout).text.toString().trim()
        )
    }
}
