/*
 * Runs a two-step password recovery screen: the user types an email address, then types it again
 * to confirm it, and only then is a recovery request sent. The page field picks the step.
 * initViews redraws the message, hint, button label and the two step indicators from it. onClick
 * moves from step 1 to step 2 by saving and clearing the entry. In step 2 a matching entry calls
 * forgotPasswordAPI, which shows a progress dialog, sends the typed address through
 * UserAccountPresenter and reports the outcome through the ApiResponse callbacks. On success, the
 * alert's OK button closes this screen and opens SignInActivity.
 */
package com.prirovik.bridgepay.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.network.requestData.ForgotPasswordRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.prirovik.bridgepay.utility.Validation

/**
 * Each of these extension properties calls findViewById on every read, so they work only after
 * setContentView in onCreate has inflated the layout.
 */
private val ForgotPasswordEmailActivity.textMessage_ForgotPasswordActivity: android.widget.TextView get() = findViewById(R.id.textMessage_ForgotPasswordActivity)
private val ForgotPasswordEmailActivity.editTextEmail_ForgotPasswordActivity: android.widget.EditText get() = findViewById(R.id.editTextEmail_ForgotPasswordActivity)
private val ForgotPasswordEmailActivity.buttonRecoverPassword_ForgotPasswordActivity: android.widget.Button get() = findViewById(R.id.buttonRecoverPassword_ForgotPasswordActivity)
private val ForgotPasswordEmailActivity.imageIndicator1_ForgotPasswordActivity: android.widget.ImageView get() = findViewById(R.id.imageIndicator1_ForgotPasswordActivity)
private val ForgotPasswordEmailActivity.imageIndicator2_ForgotPasswordActivity: android.widget.ImageView get() = findViewById(R.id.imageIndicator2_ForgotPasswordActivity)

class ForgotPasswordEmailActivity : AppCompatActivity(), View.OnClickListener {

    // Holds the address captured in step 1. It is assigned before page becomes 2, so the step 2
    // comparison reads it only after it is set.
    lateinit var email_screen : String

    // Current step: 1 asks for the address and 2 asks for confirmation. No other value is handled
    // by initViews or onClick.
    var page: Int = 1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password_email)
        initViews()
    }

    private fun initViews() {
        // Step 1 marks the first indicator selected. Step 2 marks the first indicator read and the
        // second selected.
        when (page) {
            1 -> {
                textMessage_ForgotPasswordActivity.text =
                    getString(R.string.str_message1_forgot_password)
                editTextEmail_ForgotPasswordActivity.hint = getString(R.string.hint_email_address)
                buttonRecoverPassword_ForgotPasswordActivity.text = getString(R.string.str_button_next)
                imageIndicator1_ForgotPasswordActivity.setImageResource(R.drawable.tab_circle_selected)
                imageIndicator2_ForgotPasswordActivity.setImageResource(R.drawable.tab_circle_unselected)
            }
            2 -> {
                textMessage_ForgotPasswordActivity.text =
                    getString(R.string.str_message2_forgot_password)
                editTextEmail_ForgotPasswordActivity.hint = getString(R.string.hint_email_address_confirm)
                buttonRecoverPassword_ForgotPasswordActivity.text = getString(R.string.str_button_recover)
                imageIndicator1_ForgotPasswordActivity.setImageResource(R.drawable.tab_circle_read)
                imageIndicator2_ForgotPasswordActivity.setImageResource(R.drawable.tab_circle_selected)
            }
        }
    }

    // Handles both the toolbar cancel text and the recover button, told apart by view id. A null
    // view matches neither branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textCancelButton_ToolbarCancelButton -> {
                finish()
            }
            R.id.buttonRecoverPassword_ForgotPasswordActivity -> {
                // Validation runs in both steps, so the confirmation entry must also be non-empty
                // and a valid email before it is compared.
                if (isValid()) {
                    when (page) {
                        1 -> {

                            email_screen = editTextEmail_ForgotPasswordActivity.text.toString()
                            // Clearing the field makes the user type the address a second time for
                            // step 2.
                            editTextEmail_ForgotPasswordActivity.text.clear()

                            page = 2
                            initViews()
                        }
                        2 -> {
                            // The comparison is exact, so both entries must match character for
                            // character, including leading or trailing spaces that isValid's trim
                            // ignored.
                            if(editTextEmail_ForgotPasswordActivity.text.toString() == email_screen){
                                forgotPasswordAPI()
                            }else{
                                Utility.showAlert(this, getString(R.string.str_alert), getString(R.string.str_error_confirmed_email_not_match))
                            }
                        }
                    }
                }
            }
        }
    }

    // Returns false and sets the field's error text when the trimmed entry is empty or fails
    // checkEmailIsInValid; otherwise returns true. The empty check comes first, so an empty field
    // gets the empty-field message rather than the invalid-address one.
    private fun isValid(): Boolean {
        return when {
            editTextEmail_ForgotPasswordActivity.text.toString().trim()
                .isEmpty() -> {
                editTextEmail_ForgotPasswordActivity.error =
                    getString(R.string.str_error_field_should_not_be_empty)
                false
            }
            Validation.Factory.checkEmailIsInValid(editTextEmail_ForgotPasswordActivity.text.toString().trim { it <= ' ' }) -> {
                editTextEmail_ForgotPasswordActivity.error =
                    getString(R.string.str_error_not_valid_email_address)
                false
            }
            else -> true
        }
    }

    // The progress dialog is created on each call but shown only when the device is connected, and
    // every callback dismisses it first. When offline, only the network alert appears and no
    // request is made.
    private fun forgotPasswordAPI() {
        val diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.Factory.isConnected(this)) {
            diaProgress.show()
            UserAccountPresenter.forgotPassword(
                this,
                createForgotPasswordRequestPayload(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        showSuccessAlert(successResponse?.message!!)
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        // A failure whose code equals the notFound integer resource gets the fixed
                        // user-not-available message. Any other failure shows the message from the
                        // response.
                        if (objResponse?.code == resources.getInteger(R.integer.notFound).toLong()) {
                            Utility.showAlert(
                                this@ForgotPasswordEmailActivity,
                                getString(R.string.str_alert),
                                getString(R.string.str_error_user_not_available)
                            )
                        } else {
                            Utility.showAlert(
                                this@ForgotPasswordEmailActivity,
                                getString(R.string.str_alert_recover_password),
                                objResponse?.message!!
                            )
                        }
                    }

                    // These failures are only logged under the app name tag, and no alert is shown
                    // to the user.
                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        if (message != null) {
                            Log.e(getString(R.string.app_name), message)
                        }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                        Utility.logoutUser(this@ForgotPasswordEmailActivity)
                    }
                })
        } else {
            NetworkConnectivity.Factory.showNetworkAlert(this)
        }
    }

    // Reads the field at call time. In step 2 this is the confirmation entry, which has just been
    // checked to equal email_screen.
    fun createForgotPasswordRequestPayload() = ForgotPasswordRequestData(
        editTextEmail_ForgotPasswordActivity.text.toString()
    )

    // The dialog is not cancelable, so the user can leave it only by pressing OK.
    fun showSuccessAlert(message: String) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.str_alert_forgot_password_success))
        builder.setMessage(message).setCancelable(false)
            .setPositiveButton(getString(R.string.str_OK),
                DialogInterface.OnClickListener { dialog, id ->
                    dialog.dismiss()
                    finish()
                    startActivity(Intent(this, SignInActivity::class.java))
                })
        val alert: AlertDialog = builder.create()
        alert.show()
        // AlertDialog creates its buttons when it is shown, so the positive button's text color is
        // set only after show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.blue
            )
        )
    }
}
