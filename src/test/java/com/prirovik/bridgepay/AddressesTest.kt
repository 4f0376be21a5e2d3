/*
 * Drives the address screens under Robolectric against the stub and checks both the RecyclerView
 * rows and the test user's stored addresses array. Each test signs in first. It then either works
 * through the dashboard's addresses page or opens AddAddressActivity directly. Adding, editing,
 * choosing a primary and removing are each confirmed in the stored record and on screen. Every
 * step whose effect arrives later is gated by waitUntil, so assertions run only after the reply
 * has reached the UI.
 */
package com.prirovik.bridgepay

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.ui.activity.AddAddressActivity
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class AddressesTest : StubTestBase() {

    @Test
    fun addEditSetPrimaryAndRemoveAddresses() {
        signIn()
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        dashboard.open(R.id.nav_addresses)
        val list = dashboard.view<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment)
        val empty = dashboard.view<View>(R.id.layNoAddress_AddressesFragment)
        // A fresh account starts with the no-address layout shown, and waiting for it ensures the
        // first load has finished before anything is added.
        waitUntil { empty.visibility == View.VISIBLE }

        for ((n, street) in listOf("1 Main St", "2 Oak Ave").withIndex()) {
            dashboard.view<View>(R.id.buttonAdd_HomeToolbar).performClick()
            val add = Robolectric.buildActivity(AddAddressActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
            fill(add, street, "Apt 4", "Denver", "CO", "80204")
            add.view<View>(R.id.buttonAddCard_AddAddressActivity).performClick()
            waitUntil { add.isFinishing }
            // Cycling the dashboard through pause and resume mimics returning to it, after which
            // the loop expects n + 1 rows, e.g. 2 after "2 Oak Ave".
            controller.pause().resume()
            waitUntil { list.adapter!!.itemCount == n + 1 }
        }
        assertEquals(View.VISIBLE, list.visibility)
        // The row text joins street, continuation, city, state and zip with ", ", in the same
        // order fill enters them.
        assertEquals("1 Main St, Apt 4, Denver, CO, 80204", list.row(0).findViewById<TextView>(R.id.textAddress_AddressListItem).text.toString())

        list.row(1).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.editTextCity_AddAddressLayout).setText("Boulder")
        sheet.findViewById<View>(R.id.buttonSave_AddressEditDialog).performClick()
        // The edit is checked in the stored record first and then on the row, because the redraw
        // comes after the save.
        waitUntil { addresses()[1].asJsonObject["city"].asString == "Boulder" }
        waitUntil { list.row(1).findViewById<TextView>(R.id.textAddress_AddressListItem).text.toString() == "2 Oak Ave, Apt 4, Boulder, CO, 80204" }

        list.row(1).findViewById<View>(R.id.imageCheck_AddressListItem).performClick()
        // Making row 1 primary must clear the flag on row 0, and the stub stores both flags as the
        // strings "1" and "0".
        waitUntil { addresses()[1].asJsonObject["is_primary"].asString == "1" }
        assertEquals("0", addresses()[0].asJsonObject["is_primary"].asString)
        waitUntil { list.row(1).findViewById<View>(R.id.textPrimaryAddressTlt_AddressListItem).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.textPrimaryAddressTlt_AddressListItem).visibility)

        repeat(2) {
            list.row(0).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonRemove_AddressEditDialog).performClick()
            // Each pass removes row 0, so the stored array and the adapter are expected to hold 1
            // and then 0 entries.
            waitUntil { addresses().size() == 1 - it && list.adapter!!.itemCount == 1 - it }
            // The primary has moved up a row; choosing it again touches only that row
            if (it == 0) list.row(0).findViewById<View>(R.id.imageCheck_AddressListItem).performClick()
            // Waiting for all replies keeps a request from this pass from landing during the next
            // removal or the final checks.
            waitUntil { repliesDone() }
        }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun emptyAddressFieldIsRefused() {
        signIn()
        val add = Robolectric.buildActivity(AddAddressActivity::class.java).setup().get()
        fill(add, "1 Main St", "Apt 4", "", "CO", "80204")
        add.view<View>(R.id.buttonAddCard_AddAddressActivity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The blank city puts the not-empty error on that field, so the activity stays open and no
        // address is stored.
        assertEquals(str(R.string.str_error_field_should_not_be_empty), add.view<EditText>(R.id.editTextCity_AddAddressLayout).error)
        assertFalse(add.isFinishing)
        assertTrue(addresses().isEmpty)
    }

    @Test
    fun pagesFollowARemovalAndRepeatedScrollStatesFetchEachPageOnce() {
        signIn()
        // 25 addresses are stored before the screen opens, and the first page shows 10 of them.
        repeat(25) { post("add_address", """{"street_address":"$it Elm St","city":"Denver","state":"CO","zip":"80204"}""") }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.open(R.id.nav_addresses)
        val list = dashboard.view<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment)
        waitUntil { list.adapter!!.itemCount == 10 }
        list.row(0).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonRemove_AddressEditDialog).performClick()
        waitUntil { list.adapter!!.itemCount == 9 }

        // After the removal 9 rows remain. The scroll must add exactly one page of 10, leaving "1
        // Elm St" through "19 Elm St", with nothing skipped because the offset shifted and nothing
        // repeated because the scroll state was seen twice.
        list.rows()
        list.drag()
        waitUntil { repliesDone() }
        assertEquals((1..19).map { "$it Elm St" },
            list.rows().map { it.findViewById<TextView>(R.id.textAddress_AddressListItem).text.toString().substringBefore(",") })
    }

    /**
     * Reads the test user's stored addresses; the !! fails the test if that user is absent.
     */
    private fun addresses() = stub.user("ann@example.com")!!.getAsJsonArray("addresses")

    /**
     * Values go in order into street, street continued, city, state and zip; fewer than five
     * values throws an index exception.
     */
    private fun fill(add: AddAddressActivity, vararg values: String) {
        listOf(R.id.editTextStreetAddress_AddAddressLayout, R.id.editTextStreetAddressContd_AddAddressLayout,
            R.id.editTextCity_AddAddressLayout, R.id.editTextState_AddAddressLayout, R.id.editTextZip_AddAddressLayout)
            .forEachIndexed { i, id -> add.view<EditText>(id).setText(values[i]) }
    }

}
