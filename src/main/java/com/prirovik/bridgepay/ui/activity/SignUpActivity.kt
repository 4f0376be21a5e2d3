/*
 * Registration screen with name, email, phone, a password entered twice, a birth date from a
 * DatePickerDialog, an optional promo code, and a premium checkbox that reveals card fields. Sign
 * up runs the checks in a fixed order and stops at the first failure. It then builds
 * RegisterUserRequestData and, when online, sends it through UserAccountPresenter.registerUser,
 * opening SignUpSuccessActivity on success. The three date fields keep the last picked date so
 * that the picker reopens on it.
 */
package com.prirovik.bridgepay.ui.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.network.requestData.RegisterUserRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.prirovik.bridgepay.utility.Validation
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar

class SignUpActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * A value of 0 means no date has been picked yet; month holds the 0-based Calendar month.
     */
    var yearDOB = 0
    var month = 0
    var day = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        initViews()
    }

    private fun initViews() {
        // The toolbar shows a text title in place of the image.
        findViewById<ImageView>(R.id.imageAppName_ToolbarCancelButton).visibility = View.GONE
        findViewById<TextView>(R.id.textTitle_ToolbarCancelButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTitle_ToolbarCancelButton).text =
            getString(R.string.fl_sign_up)

        findViewById<TextView>(R.id.textBirthday_SignUpActivity).setOnClickListener(this)
        findViewById<View>(R.id.buttonSignUp_SignUpActivity).setOnClickListener(this)

        // Only toggles visibility. isValid and createRegisterUserRequest read isChecked
        // themselves, so hidden card fields are neither checked nor sent.
        findViewById<CheckBox>(R.id.checkBoxPremium_SignUpActivity).setOnCheckedChangeListener { _, isChecked ->
            findViewById<View>(R.id.layCardDetails_SignUpActivity).visibility =
                if (isChecked) View.VISIBLE else View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textCancelButton_ToolbarCancelButton -> {
                finish()
            }
            R.id.textBirthday_SignUpActivity -> {
                selectDate()
            }
            R.id.buttonSignUp_SignUpActivity -> {
                if (isValid()) {
                    registerUserAPI()
                }
            }
        }
    }

    private fun isEmptyField(id: Int): Boolean {
        val editText = findViewById<EditText>(id)
        if (editText.text.toString().trim().isEmpty()) {
            editText.error = getString(R.string.str_error_field_should_not_be_empty)
            return true
        }
        return false
    }

    private fun isValid(): Boolean {
        // Required fields come first; the || chain stops at the first empty one, which is the only
        // field marked.
        if (isEmptyField(R.id.editTextFirstName_SignUpActivity)
            || isEmptyField(R.id.editTextLastName_SignUpActivity)
            || isEmptyField(R.id.editTextEmail_SignUpActivity)
            || isEmptyField(R.id.editTextPhoneNumber_SignUpActivity)
            || isEmptyField(R.id.editTextPassword_SignUpActivity)
            || isEmptyField(R.id.editTextConfirmPassword_SignUpActivity)
        ) {
            return false
        }
        // A true result from checkEmailIsInValid rejects the address and marks the email field.
        if (Validation.checkEmailIsInValid(findViewById<EditText>(R.id.editTextEmail_SignUpActivity).text.toString().trim())) {
            findViewById<EditText>(R.id.editTextEmail_SignUpActivity).error =
                getString(R.string.str_error_not_valid_email_address)
            return false
        }
        // The trimmed phone number must have exactly the length given by the phone_number_length
        // resource; only the length is checked.
        if (findViewById<EditText>(R.id.editTextPhoneNumber_SignUpActivity).text.toString().trim().length != resources.getInteger(R.integer.phone_number_length)) {
            findViewById<EditText>(R.id.editTextPhoneNumber_SignUpActivity).error =
                getString(R.string.str_error_not_valid_phone_number)
            return false
        }
        // The passwords are compared untrimmed, matching how they are sent.
        if (findViewById<EditText>(R.id.editTextPassword_SignUpActivity).text.toString() != findViewById<EditText>(R.id.editTextConfirmPassword_SignUpActivity).text.toString()) {
            findViewById<EditText>(R.id.editTextConfirmPassword_SignUpActivity).error =
                getString(R.string.str_error_password_confirmation_not_match)
            return false
        }
        // The birthday text stays empty until the picker fills it, so a missing date is reported
        // with a toast.
        if (findViewById<TextView>(R.id.textBirthday_SignUpActivity).text.toString().trim().isEmpty()) {
            Toast.makeText(this, getString(R.string.str_error_please_select_dob), Toast.LENGTH_SHORT).show()
            return false
        }
        // Card fields are required only while premium is checked.
        if (findViewById<CheckBox>(R.id.checkBoxPremium_SignUpActivity).isChecked
            && (isEmptyField(R.id.editTextCardHolderName_CardDetailsLayout)
                    || isEmptyField(R.id.editTextCardNumber_CardDetailsLayout)
                    || isEmptyField(R.id.editTextExpiryDate_CardDetailsLayout)
                    || isEmptyField(R.id.editTextCvv_CardDetailsLayout))
        ) {
            return false
        }
        return true
    }

    private fun selectDate() {
        val calendar = Calendar.getInstance()
        // On the first open the picker starts five years before today; later opens reuse the last
        // pick.
        if (yearDOB == 0) {
            calendar.add(Calendar.YEAR, -5)
            yearDOB = calendar.get(Calendar.YEAR)
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
        }
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                yearDOB = year
                month = monthOfYear
                day = dayOfMonth
                // The "00" pattern pads to two digits, and the 0-based month gets 1 added.
                // Example: year 2001, monthOfYear 2, day 7 gives "2001-03-07".
                val customFormat = DecimalFormat("00")
                customFormat.roundingMode = RoundingMode.DOWN
                // Clears any earlier error on the birthday field.
                findViewById<TextView>(R.id.textBirthday_SignUpActivity).error = null
                findViewById<TextView>(R.id.textBirthday_SignUpActivity).text =
                    ("$year" + "-" + customFormat.format(monthOfYear + 1.toDouble()) + "-" + customFormat.format(
                        dayOfMonth.toDouble()
                    ))
            }
        val datePickerDialog = DatePickerDialog(
            this@SignUpActivity,
            onDateSetListener, yearDOB, month, day
        )
        datePickerDialog.show()
    }

    private fun registerUserAPI() {
        val diaProgress = TransparentProgressDialog(this@SignUpActivity)
        if (NetworkConnectivity.isConnected(this@SignUpActivity)) {
            diaProgress.show()

            UserAccountPresenter.registerUser(this@SignUpActivity,
                createRegisterUserRequest(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        // The screen finishes after starting the success screen, so back does not
                        // return to the form.
                        startActivity(Intent(this@SignUpActivity, SignUpSuccessActivity::class.java))
                        finish()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        Utility.showAlert(
                            this@SignUpActivity,
                            getString(R.string.str_alert),
                            objResponse?.message!!
                        )
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        message?.let {
                            Log.e(getString(R.string.app_name), it)
                        }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                        Utility.logoutUser(this@SignUpActivity)
                    }
                })
        } else {
            NetworkConnectivity.showNetworkAlert(this@SignUpActivity)
        }
    }

    private fun createRegisterUserRequest(): RegisterUserRequestData {
        val isPremium = findViewById<CheckBox>(R.id.checkBoxPremium_SignUpActivity).isChecked
        // A blank promo code is sent as null through ifEmpty.
        val promoCode = findViewById<EditText>(R.id.editTextPromoCode_SignUpActivity).text.toString().trim()

        // The password fields are sent untrimmed, dob is the picker text in year-month-day form,
        // and premium is sent as "1" or "0".
        val objRequest = RegisterUserRequestData(
            first_name = findViewById<EditText>(R.id.editTextFirstName_SignUpActivity).text.toString().trim(),
            last_name = findViewById<EditText>(R.id.editTextLastName_SignUpActivity).text.toString().trim(),
            mobile = findViewById<EditText>(R.id.editTextPhoneNumber_SignUpActivity).text.toString().trim(),
            email = findViewById<EditText>(R.id.editTextEmail_SignUpActivity).text.toString().trim(),
            password = findViewById<EditText>(R.id.editTextPassword_SignUpActivity).text.toString(),
            password_confirmation = findViewById<EditText>(R.id.editTextConfirmPassword_SignUpActivity).text.toString(),
            promo_code = promoCode.ifEmpty { null },
            dob = findViewById<TextView>(R.id.textBirthday_SignUpActivity).text.toString(),
            premium = if (isPremium) "1" else "0"
        )
        // Card fields are filled only for premium sign-ups; otherwise this method leaves them
        // unset.
        if (isPremium) {
            objRequest.card_holder_name = findViewById<EditText>(R.id.editTextCardHolderName_CardDetailsLayout).text.toString().trim()
            objRequest.card_number = findViewById<EditText>(R.id.editTextCardNumber_CardDetailsLayout).text.toString().trim()
            objRequest.expiry_date = findViewById<EditText>(R.id.editTextExpiryDate_CardDetailsLayout).text.toString().trim()
            objRequest.cvv = findViewById<EditText>(R.id.editTextCvv_CardDetailsLayout).text.toString().trim()
        }
        return objRequest
    }
}
