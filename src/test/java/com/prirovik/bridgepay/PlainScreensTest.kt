/*
 * Checks that drawer items and the home screen's bottom tabs swap in the expected fragment. It
 * also checks that replies arriving after their screen has been left are dropped without
 * disturbing the current screen. The title helper reads the first child of a fragment's root view
 * as a TextView, so it suits only layouts that start with their title text. The second test holds
 * the lock on stub, so that no reply arrives until every screen in its sequence has been opened
 * and left.
 */
package com.prirovik.bridgepay

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.fragments.FreeCannabisFragment
import com.prirovik.bridgepay.ui.fragments.GiftCardsFragment
import com.prirovik.bridgepay.ui.fragments.HomeEarnFragment
import com.prirovik.bridgepay.ui.fragments.HomeFragment
import com.prirovik.bridgepay.ui.fragments.HomeRedeemFragment
import com.prirovik.bridgepay.ui.fragments.LoyaltyProgramFragment
import com.prirovik.bridgepay.ui.fragments.MessagesFragment
import com.prirovik.bridgepay.ui.fragments.PromotionsFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PlainScreensTest : StubTestBase() {

    /**
     * Throws ClassCastException if the root is not a ViewGroup or its first child is not a
     * TextView.
     */
    private fun Fragment.title() = ((requireView() as ViewGroup).getChildAt(0) as TextView).text.toString()

    @Test
    fun drawerAndHomeBottomNavigationOpenThePlainScreens() {
        signIn()
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val screens = listOf(
            Triple(R.id.nav_messages, MessagesFragment::class.java, R.string.menu_messages),
            Triple(R.id.nav_free_cannabis, FreeCannabisFragment::class.java, R.string.menu_free_cannabis),
            Triple(R.id.nav_promotions, PromotionsFragment::class.java, R.string.menu_promotions),
            Triple(R.id.nav_gift_cards, GiftCardsFragment::class.java, R.string.menu_gift_cards),
            Triple(R.id.nav_loyalty_program, LoyaltyProgramFragment::class.java, R.string.menu_loyalty_program))
        for ((item, screen, title) in screens) {
            activity.open(item)
            // The host's current fragment must have exactly the listed class; a subclass fails the
            // equality check.
            val shown = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            assertEquals(screen, shown.javaClass)
            assertEquals(str(title), shown.title())
        }

        activity.open(R.id.nav_home)
        val home = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as HomeFragment
        val bottom = home.requireView().findViewById<BottomNavigationView>(R.id.bottomNavigationView_HomeFragment)
        for ((item, screen, title) in listOf(
            Triple(R.id.nav_bottom_earn, HomeEarnFragment::class.java, R.string.str_tab_earn),
            Triple(R.id.nav_bottom_redeem, HomeRedeemFragment::class.java, R.string.str_tab_redeem))) {
            // Setting selectedItemId fires the tab listener as a tap would. Idling the main looper
            // then lets the pending fragment transaction run before the child manager is read.
            bottom.selectedItemId = item
            shadowOf(Looper.getMainLooper()).idle()
            val shown = home.childFragmentManager.findFragmentById(R.id.container_HomeFragment)!!
            assertEquals(screen, shown.javaClass)
            assertEquals(str(title), shown.title())
        }
    }

    @Test
    fun repliesForScreensAlreadyLeftAreDropped() {
        signIn()
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The start-up requests finish first, so only replies from the sequence below are pending
        // when the lock is released.
        waitUntil { repliesDone() }
        // The stand-in answers nothing while it is held, so each screen is left before its reply
        synchronized(stub) {
            // The value 0 stands for the header's My account button, which has no menu item id;
            // every other entry opens a drawer item.
            for (item in listOf(R.id.nav_home, R.id.nav_addresses, R.id.nav_payments, R.id.nav_bridgepay_credit, 0, R.id.nav_messages)) {
                if (item == 0) activity.navigationView.getHeaderView(0).findViewById<View>(R.id.buttonMyAccount_NavDrawerHeader).performClick()
                else activity.open(item)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        // Once the held replies come through, the dashboard must still show messages, the last
        // screen opened.
        waitUntil { repliesDone() }
        assertEquals(MessagesFragment::class.java, activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.javaClass)
    }
}
