/*
 * Drives the dashboard and sign-in screens under Robolectric against the test server held by
 * StubTestBase. It checks what a guest sees, what a successful sign-in stores in shared
 * preferences, and how sign-in refuses bad input. Each test builds its activity fresh with
 * Robolectric.buildActivity(...).setup(), which runs it to the resumed state. It then clicks views
 * and reads back views, started intents, dialogs and stored preferences. Results that arrive off
 * the main thread are awaited with waitUntil before they are asserted, so each step runs as act,
 * then wait, then assert.
 */
package com.prirovik.bridgepay

import android.app.AlertDialog
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.SignInActivity
import com.prirovik.bridgepay.ui.activity.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class GuestAndSignInTest : StubTestBase() {

    @Test
    fun guestStartShowsGuestDrawerAndDispensariesAndAsksBeforeExit() {
        // Nothing signs in first, so the dashboard starts in its guest state. The drawer header
        // holds separate guest and logged-in layouts, and visibility decides which one shows.
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val nav = activity.view<NavigationView>(R.id.nav_view)
        val header = nav.getHeaderView(0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.layGuestUser_NavDrawerHeader).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.layLoggedInUser_NavDrawerHeader).visibility)
        // The guest and logged-in drawers differ by their menu items: the guest home item is
        // present and the credit item is absent.
        assertNotNull(nav.menu.findItem(R.id.nav_home_guest_user))
        assertNull(nav.menu.findItem(R.id.nav_bridgepay_credit))

        val list = activity.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment)
        // The dispensary list fills asynchronously, so the test waits for a non-zero count before
        // checking for exactly four rows.
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals(4, list.adapter!!.itemCount)

        header.findViewById<View>(R.id.buttonSignIn_NavDrawerHeader).performClick()
        // nextStartedActivity consumes the recorded intent, so the sign-up check that follows
        // reads its own intent and not the sign-in one.
        assertEquals(SignInActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        header.findViewById<View>(R.id.buttonSignUp_NavDrawerHeader).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // Back asks before exiting. The negative button must leave the activity running, and only
        // a second back followed by the positive button finishes it.
        activity.onBackPressed()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(str(R.string.str_alert_app_exit), shadowOf(ask).message)
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // The dialog is awaited until dismissed, so isFinishing is read only after the button's
        // handling has run.
        waitUntil { !ask.isShowing }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun signInStoresTheSessionAndOpensTheLoggedInDashboard() {
        // The account must exist on the server before signing in with these credentials.
        register("ann@example.com")
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.view<EditText>(R.id.editTextEmail_SignInActivity).setText("ann@example.com")
        activity.view<EditText>(R.id.editTextPassword_SignInActivity).setText("secret1")
        activity.view<View>(R.id.buttonSignIn_SignInActivity).performClick()
        // peek does not consume the intent, so it is still there for the check after the
        // preferences are verified.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }

        assertTrue(prefs().getBooleanFromSharedPref(str(R.string.ShP_isLogin)))
        assertEquals("ann@example.com", prefs().getStringFromSharedPref(str(R.string.ShP_LoginUserEmail)))
        assertTrue(prefs().getStringFromSharedPref(str(R.string.ShP_LoginToken))!!.isNotEmpty())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)

        // Passing the captured intent starts the dashboard exactly as the sign-in screen asked,
        // and the dashboard now reads the session just stored.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        val header = dashboard.view<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.layLoggedInUser_NavDrawerHeader).visibility)
        // The displayed name comes from the registered account, not from the email typed in.
        assertEquals("Ann Lee", header.findViewById<TextView>(R.id.textName_NavDrawerHeader).text.toString())
        // The stored token is accepted by the server: the wallet balance comes back and is stored.
        waitUntil { !prefs().getStringFromSharedPref(str(R.string.ShP_UserWalletBalance)).isNullOrEmpty() }
        // The balance is stored as a string, so the new account's zero reads back as 0.0.
        assertEquals("0.0", prefs().getStringFromSharedPref(str(R.string.ShP_UserWalletBalance)))
    }

    @Test
    fun signInRefusesEmptyEmailAndWrongPasswordAndTogglesPasswordVisibility() {
        register("ann@example.com")
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val email = activity.view<EditText>(R.id.editTextEmail_SignInActivity)
        val password = activity.view<EditText>(R.id.editTextPassword_SignInActivity)
        val toggle = activity.view<TextView>(R.id.textShowHidePassword_SignInActivity)

        // Each click flips both the label and the transformation method, so two clicks return to
        // the hidden state.
        toggle.performClick()
        assertEquals(str(R.string.str_hide), toggle.text.toString())
        assertTrue(password.transformationMethod is HideReturnsTransformationMethod)
        toggle.performClick()
        assertEquals(str(R.string.str_show), toggle.text.toString())
        assertTrue(password.transformationMethod is PasswordTransformationMethod)

        // Input of only whitespace counts as empty. The field error is set, and requestSent shows
        // that nothing reached the server.
        email.setText("  ")
        password.setText("secret1")
        activity.view<View>(R.id.buttonSignIn_SignInActivity).performClick()
        assertEquals(str(R.string.str_error_field_should_not_be_empty), email.error.toString())
        assertFalse(requestSent())

        email.setText("ann@example.com")
        password.setText("wrong")
        activity.view<View>(R.id.buttonSignIn_SignInActivity).performClick()
        // The refusal for a wrong password comes from the server reply, which arrives later, hence
        // the wait. After it, no session flag is set and no next activity starts.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals(str(R.string.msg_error_invalide_login_credentials),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertFalse(prefs().getBooleanFromSharedPref(str(R.string.ShP_isLogin)))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
