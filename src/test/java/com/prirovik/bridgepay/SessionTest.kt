/*
 * Checks the two ways a session ends: signing out from the drawer header's dot menu, and the
 * server rejecting the stored token. Both must clear the login flag, the token and the email in
 * shared preferences and route back to the dashboard. The sign-out test also checks that the
 * drawer switches back to its guest header and guest menu.
 */
package com.prirovik.bridgepay

import android.content.Intent
import android.view.View
import com.google.android.material.navigation.NavigationView
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.PayNowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SessionTest : StubTestBase() {

    @Test
    fun signOutFromTheDrawerDotMenuClearsTheSessionAndShowsTheGuestDrawer() {
        signIn()
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Waiting for the balance makes sure the start-up requests that carry the token have
        // finished before signing out.
        waitUntil { !prefs().getStringFromSharedPref(str(R.string.ShP_UserWalletBalance)).isNullOrEmpty() }
        val nav = activity.view<NavigationView>(R.id.nav_view)
        val header = nav.getHeaderView(0)
        header.findViewById<View>(R.id.btnMenuDot_NavDrawerHeader).performClick()
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.layMenuDot_NavDrawerHeader).visibility)

        header.findViewById<View>(R.id.buttonSignOut_NavDrawerHeader).performClick()
        assertFalse(prefs().getBooleanFromSharedPref(str(R.string.ShP_isLogin)))
        assertEquals("", prefs().getStringFromSharedPref(str(R.string.ShP_LoginToken)))
        assertEquals("", prefs().getStringFromSharedPref(str(R.string.ShP_LoginUserEmail)))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.layGuestUser_NavDrawerHeader).visibility)
        assertEquals(View.GONE, header.findViewById<View>(R.id.layLoggedInUser_NavDrawerHeader).visibility)
        assertNotNull(nav.menu.findItem(R.id.nav_home_guest_user))
        assertNull(nav.menu.findItem(R.id.nav_bridgepay_credit))
        // Sign-out also starts a new dashboard through an intent.
        assertEquals(DashboardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aTokenTheServerNoLongerKnowsLogsTheCustomerOut() {
        signIn()
        // The stored token is replaced with a value the server does not know, so the next request
        // that carries it is rejected.
        prefs().saveStringToSharedPref(str(R.string.ShP_LoginToken), "expired")
        // Opening pay now sends a request with the stored token, and the rejection of that request
        // triggers the logout.
        val activity = Robolectric.buildActivity(PayNowActivity::class.java).setup().get()
        waitUntil { !prefs().getBooleanFromSharedPref(str(R.string.ShP_isLogin)) }

        assertEquals("", prefs().getStringFromSharedPref(str(R.string.ShP_LoginToken)))
        assertEquals("", prefs().getStringFromSharedPref(str(R.string.ShP_LoginUserEmail)))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TOP makes the started dashboard clear the activities above it in the
        // task instead of stacking on top of them.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
