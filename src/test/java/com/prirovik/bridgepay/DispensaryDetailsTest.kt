/*
 * Verifies DispensaryDetailsActivity as opened from the first dashboard row. It checks the header,
 * the expandable menu, store and delivery hours, the directions intent and the coupons tab. It
 * also checks that switching tabs faster than their replies arrive leaves the last chosen tab
 * shown. firstDispensary captures the intent the dashboard click records, so each test builds the
 * details screen from it. list waits until a tab's RecyclerView has an adapter before returning
 * it.
 */
package com.prirovik.bridgepay

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.DispensaryDetailsActivity
import com.prirovik.bridgepay.ui.fragments.DispensaryCouponsFragment
import com.prirovik.bridgepay.ui.fragments.DispensaryLocationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DispensaryDetailsTest : StubTestBase() {

    /**
     * Rows without that view give null, e.g. item rows when category text is read.
     */
    private fun RecyclerView.texts(id: Int) = rows().map { it.findViewById<TextView>(id)?.text?.toString() }

    private fun DispensaryDetailsActivity.list(id: Int): RecyclerView {
        waitUntil { view<RecyclerView>(id).adapter != null }
        return view(id)
    }

    /** Taps the first dispensary on the dashboard; returns the intent it starts. */
    private fun firstDispensary(): Intent {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val dispensaries = dashboard.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment)
        waitUntil { (dispensaries.adapter?.itemCount ?: 0) > 0 }
        dispensaries.rows()[0].performClick()
        return shadowOf(dashboard).nextStartedActivity
    }

    @Test
    fun detailsShowMenuHoursLocationAndCoupons() {
        val intent = firstDispensary()
        assertEquals(DispensaryDetailsActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(DispensaryDetailsActivity::class.java, intent).setup().get()
        assertEquals("Green Leaf Dispensary", details.view<TextView>(R.id.textDispensaryName_DispensaryDetailsActivity).text.toString())
        assertEquals("1200 Larimer Street Suite 4, Denver, CO, 80204",
            details.view<TextView>(R.id.textAddress_DispensaryDetailsActivity).text.toString())

        val menu = details.list(R.id.recyclerView_DispensaryItemShopFragment)
        assertEquals(listOf("Flower", "Edibles"), menu.texts(R.id.textCategory_ExpendableCategoryItem))
        menu.rows()[0].performClick()
        // Expanding Flower inserts its two items right after it, so headers and items interleave
        // in one list.
        assertEquals(listOf("Flower", null, null, "Edibles"), menu.texts(R.id.textCategory_ExpendableCategoryItem))
        assertEquals(listOf(null, "Blue Dream 3.5g", "Sour Diesel 3.5g", null), menu.texts(R.id.textItem_ExpandableChildItem))
        assertEquals("BP 35.00", menu.texts(R.id.textItemPrice_ExpandableChildItem)[1])
        // A second click collapses the category back to two header rows.
        menu.rows()[0].performClick()
        assertEquals(listOf("Flower", "Edibles"), menu.texts(R.id.textCategory_ExpendableCategoryItem))

        val tabs = details.view<TabLayout>(R.id.tabLayout_DispensaryDetailsActivity)
        // Tabs are chosen by position, and position 2 holds the hours.
        tabs.getTabAt(2)!!.select()
        val hours = details.list(R.id.recyclerView_DispensaryHoursFragment)
        assertEquals(listOf("Store Hours", "Delivery Hours"), hours.texts(R.id.textCategory_HoursParentItem))
        // Expanding the second header, delivery hours, adds one row per weekday after it. Dropping
        // the two headers leaves seven days, starting with Monday from 11:00 AM to 08:00 PM.
        hours.rows()[1].performClick()
        val days = hours.rows().drop(2)
        assertEquals(7, days.size)
        assertEquals(listOf("Monday", "11:00 AM", "08:00 PM"),
            listOf(R.id.textItem_HoursChildItem, R.id.textTimeA_HoursChildItem, R.id.textTimeB_HoursChildItem)
                .map { days[0].findViewById<TextView>(it).text.toString() })

        tabs.getTabAt(1)!!.select()
        // Idling the main looper lets the tab's fragment attach before its views are looked up.
        shadowOf(details.mainLooper).idle()
        details.view<View>(R.id.buttonGetDirection_DispensaryLocationFragment).performClick()
        val directions = shadowOf(details).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, directions.action)
        // The directions intent opens a maps URL with the dispensary's latitude and longitude as
        // the destination.
        assertEquals("http://maps.google.com/maps?daddr=39.7475,-104.9990", directions.dataString)

        tabs.getTabAt(3)!!.select()
        shadowOf(details.mainLooper).idle()
        val coupons = details.supportFragmentManager.findFragmentById(R.id.container_DispensaryDetailsActivity)
        assertTrue(coupons is DispensaryCouponsFragment && coupons.isResumed)
        // The coupons view is a container whose first child shows the coupons tab title.
        assertEquals(str(R.string.fl_tab_coupons), ((coupons!!.requireView() as ViewGroup).getChildAt(0) as TextView).text.toString())
    }

    @Test
    fun tabsLeftBeforeTheirRepliesDropThem() {
        val intent = firstDispensary()
        // Hours and then location are chosen inside synchronized(stub). Waiting for all replies
        // afterwards checks that a late reply for the hours tab does not replace the location
        // fragment.
        val details = synchronized(stub) {
            val details = Robolectric.buildActivity(DispensaryDetailsActivity::class.java, intent).setup().get()
            for (tab in listOf(2, 1)) {
                details.view<TabLayout>(R.id.tabLayout_DispensaryDetailsActivity).getTabAt(tab)!!.select()
                shadowOf(details.mainLooper).idle()
            }
            details
        }
        waitUntil { repliesDone() }
        assertTrue(details.supportFragmentManager.findFragmentById(R.id.container_DispensaryDetailsActivity) is DispensaryLocationFragment)
    }
}
