/*
 * Runs the sign-in screen: it masks the password field, styles the welcome title with colour and
 * font spans, and routes clicks through onClick by view id. A sign-in tap must first pass isValid.
 * Then loginUserAPI checks connectivity, shows a progress dialog and sends the fields built by
 * createLoginRequest through UserAccountPresenter. Every ApiResponse callback dismisses that
 * dialog. Success stores the returned user in SharedPref and opens DashboardActivity, while each
 * of the other callbacks stores the logged-in flag as false. A back press asks for confirmation
 * before closing the activities in the task.
 */
package com.prirovik.bridgepay.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.customviews.CustomTypefaceSpanTitle
import com.prirovik.bridgepay.data.model.LoginUserModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.network.requestData.LoginUserRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * As a View.OnClickListener, one onClick handles the cancel, sign-in, forgot-password, sign-up and
 * show/hide views by their ids.
 */
class SignInActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * initViews and setTextSpan look up views with findViewById, so both must run after
     * setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        initViews()
        setTextSpan()
    }

//    OnClicks------------------------------------------------------------------------------------

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.textCancelButton_ToolbarCancelButton -> {

                // With CLEAR_TOP and NEW_TASK, if DashboardActivity is already in the task, the
                // activities above it are removed and it is brought forward; this activity does
                // not call finish here.
                startActivity(
                    Intent(
                        this@SignInActivity, DashboardActivity::class.java
                    ).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    )
                )
            }
            R.id.buttonSignIn_SignInActivity -> {
                // When a field is blank, isValid marks it with an error and no request is sent.
                if (isValid()) {
                    loginUserAPI()
                }
            }
            R.id.textForgotPasswordRecover_SignInActivity -> {
                val intent = Intent(
                    this@SignInActivity, ForgotPasswordEmailActivity::class.java
                )
                startActivity(intent)
            }
            R.id.textSignUp_SignInActivity -> {
                val intent = Intent(this@SignInActivity, SignUpActivity::class.java)
                startActivity(intent)
            }

            R.id.textShowHidePassword_SignInActivity -> {
                /* password visibility */

                val textViewShowHidePassword: TextView =
                    findViewById(R.id.textShowHidePassword_SignInActivity)

                // The toggle keeps its state only in the label text. A label equal to str_show
                // means the password is hidden, so this reveals it and relabels to str_hide; any
                // other label masks it and relabels to str_show.
                if (textViewShowHidePassword.text.toString() == getString(R.string.str_show)) {
                    val editTextPassword: EditText =
                        findViewById(R.id.editTextPassword_SignInActivity)
                    // HideReturnsTransformationMethod shows the characters as typed.
                    editTextPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    textViewShowHidePassword.text = getString(R.string.str_hide)

                } else {
                    val editText: EditText = findViewById(R.id.editTextPassword_SignInActivity)
                    editText.transformationMethod = PasswordTransformationMethod.getInstance()
                    textViewShowHidePassword.text = getString(R.string.str_show)
                }
            }
        }
    }

//    Methods---------------------------------------------------------------------------------------

    private fun initViews() {
        val editTextPassword: EditText = findViewById(R.id.editTextPassword_SignInActivity)
        // Masks the password as the screen opens, so the field is hidden before any toggle tap;
        // the first tap reveals it only if the label starts as str_show.
        editTextPassword.transformationMethod = PasswordTransformationMethod.getInstance()
    }

    /**
     * Styles the welcome string by fixed character offsets, with exclusive end indexes. For
     * colour, indexes 11 to 16 take std_app_color and 18 to the end take text_gray_dark_color,
     * leaving index 17 uncoloured. For font, 0 to 15 are bold and 17 to the end regular, leaving
     * index 16 in the view's own font. The string must have at least 18 characters, or setSpan
     * throws IndexOutOfBoundsException.
     */
    private fun setTextSpan() {
        val txt = getString(R.string.str_welcome_message)
        val textSpan = SpannableStringBuilder(txt)

        var color = ContextCompat.getColor(this, R.color.std_app_color)
        textSpan.setSpan(
            ForegroundColorSpan(color), 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        color = ContextCompat.getColor(this, R.color.text_gray_dark_color)
        textSpan.setSpan(
            ForegroundColorSpan(color), 18, textSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // ResourcesCompat
        val fontBold: Typeface = ResourcesCompat.getFont(this, R.font.font_bold)!!
        // getFont returns null when a font cannot be loaded, and the !! then throws before the
        // font spans are set.
        textSpan.setSpan(
                CustomTypefaceSpanTitle("", fontBold), 0, 16, 0
            )

        val fontRegular: Typeface = ResourcesCompat.getFont(this, R.font.sansation_regular)!!
        textSpan.setSpan(
                CustomTypefaceSpanTitle("", fontRegular), 17, textSpan.length, 0
            )

        val textAppName: TextView = findViewById(R.id.textAppName_SignInActivity)
        textAppName.setText(textSpan)
    }

    /**
     * Checks only that each field is non-blank after trimming, email first. If both are blank,
     * only the email field gets the error, because the first failing branch returns.
     */
    private fun isValid(): Boolean {

        val editTextEmail: EditText = findViewById(R.id.editTextEmail_SignInActivity)
        val editTextPassword: EditText = findViewById(R.id.editTextPassword_SignInActivity)
        val email = editTextEmail.text.toString()
        val password = editTextPassword.text.toString()

        // Whitespace-only input counts as empty, because both values are trimmed before the
        // comparison.
        return if (email.trim() == "") {
            findViewById<EditText>(R.id.editTextEmail_SignInActivity).error =
                getString(R.string.str_error_field_should_not_be_empty)
            false
        } else if (password.trim() == "") {
            findViewById<EditText>(R.id.editTextPassword_SignInActivity).error =
                getString(R.string.str_error_field_should_not_be_empty)
            false
        } else {
            true
        }
    }

    private fun loginUserAPI() {

        // The dialog is created on every call but shown only when connected. When offline, the
        // network alert appears instead and no request is made.
        val dialogProgress = TransparentProgressDialog(this@SignInActivity)
        val networkConnectivity = NetworkConnectivity.isConnected(this@SignInActivity)

        if (networkConnectivity) {
            dialogProgress.show()

            // All four callbacks below dismiss this dialog first, so it comes down whichever of
            // them runs.
            UserAccountPresenter.loginUser(this@SignInActivity,
                createLoginRequest(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        dialogProgress.dismiss()

                        // The response data is written to JSON and parsed back as LoginUserModel.
                        // The !! throws when the response or its data is null, after the dialog is
                        // dismissed and before anything is stored.
                        val strData = Gson().toJson(
                            successResponse?.data!!, JsonObject::class.java
                        )
                        val loginUserModel: LoginUserModel = Gson().fromJson(
                            strData, LoginUserModel::class.java
                        )

                        // shPUserDetails
                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveBooleanToSharedPref(getString(R.string.ShP_isLogin), true)
                        // The logged-in flag is saved just above, then the whole model as JSON,
                        // then single fields under their own keys. Every write uses ?., so a null
                        // SharedPref instance skips it without error.
                        SharedPref.getInstance(this@SignInActivity)?.saveStringToSharedPref(
                            getString(R.string.ShP_isLoginUserDetails),
                            Gson().toJson(loginUserModel)
                        )

                        // shPLoginIsPremiumAccount
                        val shPLoginIsPremiumAccount = loginUserModel.premium
                        SharedPref.getInstance(this@SignInActivity)?.saveStringToSharedPref(
                            getString(R.string.ShP_LoginIsPremiumAccount),
                            shPLoginIsPremiumAccount
                        )


                        // shPLoginToken
                        val shPLoginToken = loginUserModel.access_token
                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveStringToSharedPref(getString(R.string.ShP_LoginToken), shPLoginToken)
                        // shPLoginUserId
                        val shPLoginUserId = loginUserModel.id
                        // The user id is the only value stored with saveLongToSharedPref.
                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveLongToSharedPref(getString(R.string.ShP_LoginUserId), shPLoginUserId)

                        // shPLoginUserEmail
                        val shPLoginUserEmail = loginUserModel.email
                        SharedPref.getInstance(this@SignInActivity)?.saveStringToSharedPref(
                            getString(R.string.ShP_LoginUserEmail),
                            shPLoginUserEmail
                        )

                        // shPLoginUserName
                        val shPLoginUserName = loginUserModel.first_name.toString() +
                                " " +
                                loginUserModel.last_name.toString()
                        // The stored name is the first and last name joined by one space, for
                        // example Ann and Lee give Ann Lee.
                        SharedPref.getInstance(this@SignInActivity)?.saveStringToSharedPref(
                            getString(R.string.ShP_LoginUserName),
                            shPLoginUserName
                        )

                        // shPLoginUserImage
                        val shPLoginUserImage = loginUserModel.profile_image
                        SharedPref.getInstance(this@SignInActivity)?.saveStringToSharedPref(
                            getString(R.string.ShP_LoginUserImage),
                            shPLoginUserImage
                        )

                        // No flags are set and finish() is not called, so SignInActivity stays
                        // beneath DashboardActivity in the back stack.
                        startActivity(
                            Intent(
                                this@SignInActivity, DashboardActivity::class.java
                            )
                        )
                    }

                    // Handles a reply the server rejected. It clears the logged-in flag before
                    // choosing which alert to show.
                    override fun failure(objResponse: SuccessResponse?) {

                        dialogProgress.dismiss()

                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveBooleanToSharedPref(getString(R.string.ShP_isLogin), false)

                        val responseCode: Long? = objResponse?.code
                        // The code is compared as a Long against the unauthorised_user integer
                        // resource. A missing response or code takes the other branch.
                        if (responseCode == resources.getInteger(R.integer.unauthorised_user).toLong()) {

                            Utility.showAlert(
                                this@SignInActivity,
                                getString(R.string.str_alert),
                                getString(R.string.msg_error_invalide_login_credentials)
                            )
                        } else {
                            // Any other code shows the server's message, or a general one when the
                            // reply carries none.
                            Utility.showAlert(
                                this@SignInActivity,
                                getString(R.string.str_alert),
                                objResponse?.message ?: getString(R.string.str_error_request_failed)
                            )
                        }
                    }

                    // Receives only a message string. It clears the logged-in flag and writes the
                    // message to the error log under the app name tag, and shows the user no
                    // alert.
                    override fun failureAPI(message: String?) {
                        dialogProgress.dismiss()
                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveBooleanToSharedPref(getString(R.string.ShP_isLogin), false)
                        message?.let {
                            Log.e(getString(R.string.app_name), it)
                        }
                    }

                    // Clears the logged-in flag before Utility.logoutUser runs.
                    override fun logoutUser() {
                        dialogProgress.dismiss()
                        SharedPref.getInstance(this@SignInActivity)
                            ?.saveBooleanToSharedPref(getString(R.string.ShP_isLogin), false)
                        Utility.logoutUser(this@SignInActivity)
                    }
                })
        } else {
            NetworkConnectivity.showNetworkAlert(this@SignInActivity)
        }
    }

    private fun createLoginRequest(): LoginUserRequestData {

        val editTextEmail: EditText = findViewById(R.id.editTextEmail_SignInActivity)
        val editTextPassword: EditText = findViewById(R.id.editTextPassword_SignInActivity)
        val email = editTextEmail.text.toString()
        val password = editTextPassword.text.toString()

        return LoginUserRequestData(email, password)
    }

    /**
     * Each back press shows a confirm dialog, and the activity is not finished unless OK is
     * tapped. setCancelable(false) stops a tap outside or another back press from dismissing the
     * dialog.
     */
    override fun onBackPressed() {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this@SignInActivity)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.str_alert_app_exit)).setCancelable(false).setPositiveButton(getString(R.string.str_OK)) { dialog, id ->

            dialog.dismiss()
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            when {
                // Both branches call super.onBackPressed and then finishAffinity, which finishes
                // this activity and those below it in the same task. The open-drawer branch first
                // closes the start drawer.
                drawer.isDrawerOpen(GravityCompat.START) -> {

                    drawer.closeDrawer(GravityCompat.START)
                    super.onBackPressed()
                    finishAffinity()
                }
                else -> {
                    super.onBackPressed()
                    finishAffinity()
                }
            }
        }.setNegativeButton(getString(R.string.str_button_cancel)) { dialog, id ->
            dialog.dismiss()
        }

        // getButton returns the buttons only after the dialog is shown, so the colours are applied
        // after show().
        val alert = builder.create()
        alert.show()

        alert.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.blue))
        alert.getButton(AlertDialog.BUTTON_POSITIVE)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.text_gray_color))
        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }
}
