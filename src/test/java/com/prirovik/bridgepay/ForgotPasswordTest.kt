/*
 * Covers the two-step forgot-password screen. The first press accepts a valid email, clears the
 * field and relabels the button as recover. The second press must repeat the same email before a
 * reset is requested. enter types an email and presses the button. alertAfter clears earlier
 * alerts, runs an action and waits for a new one, so a stale dialog is never read.
 */
package com.prirovik.bridgepay

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.prirovik.bridgepay.ui.activity.ForgotPasswordEmailActivity
import com.prirovik.bridgepay.ui.activity.SignInActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ForgotPasswordTest : StubTestBase() {

    private fun ForgotPasswordEmailActivity.enter(email: String) {
        view<EditText>(R.id.editTextEmail_ForgotPasswordActivity).setText(email)
        view<View>(R.id.buttonRecoverPassword_ForgotPasswordActivity).performClick()
    }

    private fun alertAfter(action: () -> Unit): AlertDialog {
        // Without the reset, an alert left from an earlier step would end the wait at once.
        ShadowAlertDialog.reset()
        action()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun forgotPasswordConfirmsTheEmailThenReportsTheResetLinkAndReturnsToSignIn() {
        register("ann@example.com")
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.view<View>(R.id.textForgotPasswordRecover_SignInActivity).performClick()
        val activity = Robolectric.buildActivity(ForgotPasswordEmailActivity::class.java,
            shadowOf(signIn).nextStartedActivity).setup().get()

        activity.enter("ann@example.com")
        assertEquals(str(R.string.str_button_recover),
            activity.view<Button>(R.id.buttonRecoverPassword_ForgotPasswordActivity).text.toString())
        // The field is cleared so the email has to be typed again to confirm it.
        assertEquals("", activity.view<EditText>(R.id.editTextEmail_ForgotPasswordActivity).text.toString())

        val alert = alertAfter { activity.enter("ann@example.com") }
        assertEquals(str(R.string.str_alert_forgot_password_success), shadowOf(alert).title)
        // Confirming the success alert finishes this screen and starts sign-in.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun forgotPasswordRefusesBadUnknownAndMismatchedEmails() {
        register("ann@example.com")
        val activity = Robolectric.buildActivity(ForgotPasswordEmailActivity::class.java).setup().get()
        val field = activity.view<EditText>(R.id.editTextEmail_ForgotPasswordActivity)

        activity.enter("ann@")
        // A malformed address fails the local check, sets the field error and keeps the first-step
        // button label.
        assertEquals(str(R.string.str_error_not_valid_email_address), field.error.toString())
        assertEquals(str(R.string.str_button_next),
            activity.view<Button>(R.id.buttonRecoverPassword_ForgotPasswordActivity).text.toString())

        activity.enter("ann@example.com")
        val mismatch = alertAfter { activity.enter("ann@example.org") }
        assertEquals(str(R.string.str_error_confirmed_email_not_match), shadowOf(mismatch).message)
        // The mismatch is caught before any request is sent.
        assertFalse(requestSent())

        // A fresh screen repeats both steps with an email that has no account.
        val other = Robolectric.buildActivity(ForgotPasswordEmailActivity::class.java).setup().get()
        other.enter("nobody@example.com")
        val unknown = alertAfter { other.enter("nobody@example.com") }
        // The user-not-available alert leaves the screen open.
        assertEquals(str(R.string.str_error_user_not_available), shadowOf(unknown).message)
        assertFalse(other.isFinishing)
    }
}
