/*
 * Checks the dashboard's dispensary list under Robolectric. It covers the stub's four dispensaries
 * with their names, address and open, closed and delivery markers, the delivery tab and the filter
 * dialog. openDashboard builds the dashboard and waits until the list has rows. names reads the
 * displayed names so whole lists can be compared.
 */
package com.prirovik.bridgepay

import android.app.AlertDialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class DispensaryBrowseTest : StubTestBase() {

    private fun RecyclerView.names() =
        rows().map { it.findViewById<TextView>(R.id.textDispensaryName_DispensaryListItemView).text.toString() }

    private fun openDashboard(): Pair<DashboardActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val list = activity.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        return activity to list
    }

    @Test
    fun dispensaryAndDeliveryTabsListTheStubsDispensaries() {
        val (activity, list) = openDashboard()
        // Rows keep the stub's order. The first two are open, and the first and third deliver, as
        // the visibility lists below show.
        assertEquals(listOf("Green Leaf Dispensary", "Mountain High Wellness", "Sunset Botanicals", "Harbor Herbal Co."), list.names())
        val rows = list.rows()
        assertEquals("1200 Larimer Street Suite 4, Denver, CO, 80204",
            rows[0].findViewById<TextView>(R.id.textDispensaryAddress_DispensaryListItemView).text.toString())
        // Open and closed markers mirror each other, so each row shows exactly one.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE),
            rows.map { it.findViewById<View>(R.id.buttonOpen_DispensaryListItemView).visibility })
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            rows.map { it.findViewById<View>(R.id.buttonClosed_DispensaryListItemView).visibility })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE),
            rows.map { it.findViewById<View>(R.id.imageDelivery_DispensaryListItemView).visibility })

        val tabs = activity.view<TabLayout>(R.id.tabLayout_HomeShopFragment)
        tabs.getTabAt(1)!!.select()
        // The delivery tab brings a new list view, so the wait needs a RecyclerView other than the
        // old one and with rows.
        waitUntil {
            val delivery = activity.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment)
            delivery !== list && (delivery.adapter?.itemCount ?: 0) > 0
        }
        // Only the delivering dispensaries remain, in their original order.
        assertEquals(listOf("Green Leaf Dispensary", "Sunset Botanicals"),
            activity.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).names())
    }

    @Test
    fun filterByNameAndOpenNowShowsOnlyMatchesOrTheEmptyState() {
        val (activity, list) = openDashboard()

        // Each call reopens the dialog and sets both fields, so no earlier filter carries over.
        fun filter(name: String, openNow: Boolean) {
            activity.view<View>(R.id.buttonFilter_HomeShopFragment).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.findViewById<EditText>(R.id.editTextName_DispensaryFilterDialog).setText(name)
            dialog.findViewById<CheckBox>(R.id.checkBoxOpenNow_DispensaryFilterDialog).isChecked = openNow
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }

        // An empty name with open now keeps every open dispensary, here the first two.
        filter("", true)
        waitUntil { list.adapter!!.itemCount == 2 }
        assertEquals(listOf("Green Leaf Dispensary", "Mountain High Wellness"), list.names())

        // Name matching ignores case: "mountain" matches Mountain High Wellness.
        filter("mountain", true)
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Mountain High Wellness"), list.names())

        filter("sunset", true)
        // With no match the list is hidden and the empty-state text is shown.
        waitUntil { list.adapter!!.itemCount == 0 && list.visibility == View.GONE }
        assertEquals(View.VISIBLE, activity.view<View>(R.id.textNoDispensary_ShopDispansaryListFragment).visibility)

        // Turning open now off lets the closed Sunset Botanicals match.
        filter("sunset", false)
        waitUntil { list.adapter!!.itemCount == 1 && list.visibility == View.VISIBLE }
        assertEquals(listOf("Sunset Botanicals"), list.names())
    }
}
