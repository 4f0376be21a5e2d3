/*
 * Drives the sign-up screen under Robolectric against the BackendStub server that StubTestBase
 * starts for each test. One test walks through a premium sign-up that starts from the sign-in
 * screen. It picks the birthday in the date dialog, lets the premium box reveal the card fields,
 * and is refused once with an empty card holder. It then submits in full, reads the stored record
 * back from the server, and sees the success screen hand over to sign-in. The other test submits
 * forms that each carry one bad field and checks the matching error, while no progress dialog (and
 * so no request) appears.
 */
package com.prirovik.bridgepay

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.prirovik.bridgepay.ui.activity.SignInActivity
import com.prirovik.bridgepay.ui.activity.SignUpActivity
import com.prirovik.bridgepay.ui.activity.SignUpSuccessActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SignUpTest : StubTestBase() {

    /**
     * Resets every field to a valid value and clears its error, so each call leaves only the one
     * bad field a caller passes in, and an assertion can only pass on an error set by the next
     * submit.
     */
    private fun SignUpActivity.fill(email: String = "bob@example.com", phone: String = "5559876543",
                                    confirm: String = "secret1", dob: String = "1990-01-02") {
        for ((id, text) in listOf(R.id.editTextFirstName_SignUpActivity to "Bob", R.id.editTextLastName_SignUpActivity to "Ray",
                R.id.editTextEmail_SignUpActivity to email, R.id.editTextPhoneNumber_SignUpActivity to phone,
                R.id.editTextPassword_SignUpActivity to "secret1", R.id.editTextConfirmPassword_SignUpActivity to confirm)) {
            view<EditText>(id).setText(text)
            view<EditText>(id).error = null
        }
        // The birthday is written straight into its label, skipping the date dialog; an empty dob
        // leaves no birthday chosen.
        view<TextView>(R.id.textBirthday_SignUpActivity).text = dob
    }

    private fun SignUpActivity.submit() = view<View>(R.id.buttonSignUp_SignUpActivity).performClick()

    @Test
    fun premiumSignUpRegistersTheCustomerWithCardAndOpensSuccessThenSignIn() {
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.view<View>(R.id.textSignUp_SignInActivity).performClick()
        // The sign-up screen is built from the intent the sign-in screen started, so the link
        // between the two is covered too.
        val activity = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(signIn).nextStartedActivity)
            .setup().get()
        activity.fill(dob = "")

        activity.view<View>(R.id.textBirthday_SignUpActivity).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, so 0 is January and the label should read
        // 1990-01-02.
        picker.updateDate(1990, 0, 2)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the dialog's confirm button posted to the main looper before the label is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1990-01-02", activity.view<TextView>(R.id.textBirthday_SignUpActivity).text.toString())

        activity.view<CheckBox>(R.id.checkBoxPremium_SignUpActivity).isChecked = true
        assertEquals(View.VISIBLE, activity.view<View>(R.id.layCardDetails_SignUpActivity).visibility)
        activity.submit()
        // With premium on and every card field empty, the holder name must carry the empty-field
        // error and no progress dialog may have shown.
        assertEquals(str(R.string.str_error_field_should_not_be_empty),
            activity.view<EditText>(R.id.editTextCardHolderName_CardDetailsLayout).error.toString())
        assertFalse(requestSent())

        activity.view<EditText>(R.id.editTextCardHolderName_CardDetailsLayout).setText("Bob Ray")
        activity.view<EditText>(R.id.editTextCardNumber_CardDetailsLayout).setText("4242424242424242")
        activity.view<EditText>(R.id.editTextExpiryDate_CardDetailsLayout).setText("12/30")
        activity.view<EditText>(R.id.editTextCvv_CardDetailsLayout).setText("123")
        activity.submit()
        // The reply comes back on another thread, so the main looper is pumped until the next
        // screen has been started.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        val user = stub.user("bob@example.com")!!
        assertEquals("1990-01-02", user.get("dob").asString)
        assertEquals("1", user.get("premium").asString)
        // BackendStub stores only the last four digits of a card given at registration.
        assertEquals("4242", user.getAsJsonArray("cards")[0].asJsonObject.get("last4").asString)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SignUpSuccessActivity::class.java.name, next.component!!.className)

        val success = Robolectric.buildActivity(SignUpSuccessActivity::class.java, next).setup().get()
        // Moves the paused main looper clock three seconds on, running any delayed posts due by
        // then; the success screen is expected to have opened sign-in within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(SignInActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
    }

    @Test
    fun signUpRefusesBadFieldsWithoutARequest() {
        val activity = Robolectric.buildActivity(SignUpActivity::class.java).setup().get()
        val email = activity.view<EditText>(R.id.editTextEmail_SignUpActivity)
        val phone = activity.view<EditText>(R.id.editTextPhoneNumber_SignUpActivity)
        val confirm = activity.view<EditText>(R.id.editTextConfirmPassword_SignUpActivity)

        // bob@example must fail the app's email check before any request; BackendStub itself would
        // accept it, as it only looks for an at sign.
        activity.fill(email = "bob@example")
        activity.submit()
        assertEquals(str(R.string.str_error_not_valid_email_address), email.error.toString())

        // The default number has ten digits; six and eleven digits must both be refused, which
        // pins the length from both sides.
        activity.fill(phone = "555123")
        activity.submit()
        assertEquals(str(R.string.str_error_not_valid_phone_number), phone.error.toString())
        activity.fill(phone = "55512345678")
        activity.submit()
        assertEquals(str(R.string.str_error_not_valid_phone_number), phone.error.toString())

        activity.fill(confirm = "secret2")
        activity.submit()
        assertEquals(str(R.string.str_error_password_confirmation_not_match), confirm.error.toString())

        // A missing birthday is reported by a toast rather than by a field error.
        activity.fill(dob = "")
        activity.submit()
        assertEquals(str(R.string.str_error_please_select_dob), ShadowToast.getTextOfLatestToast())

        // Premium stays unchecked in this test, so the card fields stay hidden throughout.
        assertEquals(View.GONE, activity.view<View>(R.id.layCardDetails_SignUpActivity).visibility)
        // No progress dialog across the five submits above means none reached the server, and so
        // no account exists.
        assertFalse(requestSent())
        assertNull(stub.user("bob@example.com"))
    }
}
