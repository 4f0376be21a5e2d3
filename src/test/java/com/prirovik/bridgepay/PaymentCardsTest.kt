/*
 * Checks adding and removing payment cards through the dashboard's payments screen. The cards are
 * read both from the screen and, through cards(), from the user record the server stores. A card
 * is added in a separately built AddCardActivity that is fed the intent the dashboard started. The
 * payments list picks up the change only after the dashboard pauses and resumes. The last part
 * holds the lock on stub so that the reply to a removal cannot arrive until the user has moved to
 * another screen.
 */
package com.prirovik.bridgepay

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.ui.activity.AddCardActivity
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PaymentCardsTest : StubTestBase() {

    @Test
    fun addCardThenRemoveItFromTheMenu() {
        signIn()
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        dashboard.open(R.id.nav_payments)
        val none = dashboard.view<View>(R.id.layNoPayment_PaymentsFragment)
        waitUntil { none.visibility == View.VISIBLE }

        dashboard.view<View>(R.id.buttonAdd_HomeToolbar).performClick()
        // The add screen is built from the intent that the toolbar button started, not launched on
        // its own.
        val add = Robolectric.buildActivity(AddCardActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        fill(add, "Ann Lee", "5555555555554444", "12/30", "123")
        add.view<View>(R.id.buttonSaveCard_AddCardActivity).performClick()
        waitUntil { add.isFinishing }
        val card = cards().single().asJsonObject
        // The server derives the brand and the last four digits from the number, so
        // 5555555555554444 yields MasterCard and 4444.
        assertEquals("MasterCard 4444", card["brand"].asString + " " + card["last4"].asString)

        // Pausing and resuming makes the payments screen reload, which picks up the card saved
        // from the other activity.
        controller.pause().resume()
        val list = dashboard.view<RecyclerView>(R.id.recyclerViewCards_PaymentsFragment)
        waitUntil { list.adapter!!.itemCount == 1 }
        val row = list.row(0)
        assertEquals("4444", row.findViewById<TextView>(R.id.textCardNumber_BankCardItemView).text.toString())
        assertEquals("Ann Lee", row.findViewById<TextView>(R.id.textName_BankCardItemView).text.toString())
        assertEquals(View.VISIBLE, dashboard.view<View>(R.id.layCards_PaymentsFragment).visibility)
        assertEquals(View.GONE, none.visibility)

        // The three-dot button opens the row menu that holds the remove button.
        row.findViewById<View>(R.id.buttonOptionThreeDot_BankCardItemView).performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.layMenuDot_BankCardItemView).visibility)
        row.findViewById<View>(R.id.buttonRemoveCard_BankCardItemView).performClick()
        waitUntil { cards().isEmpty && none.visibility == View.VISIBLE }
        assertEquals(0, list.adapter!!.itemCount)

        // A removal confirmed after the user has left the screen
        topUp("1")
        controller.pause().resume()
        waitUntil { list.adapter!!.itemCount == 1 }
        // While the lock on stub is held the server cannot reply. The removal is therefore
        // requested, and the screen switched to messages, before any answer arrives.
        synchronized(stub) {
            list.row(0).findViewById<View>(R.id.buttonRemoveCard_BankCardItemView).performClick()
            dashboard.open(R.id.nav_messages)
        }
        // Once every reply has been delivered, the card must be gone on the server even though its
        // screen was left.
        waitUntil { repliesDone() }
        assertTrue(cards().isEmpty)
    }

    @Test
    fun addCardRefusesEmptyFields() {
        signIn()
        val add = Robolectric.buildActivity(AddCardActivity::class.java).setup().get()
        // The expiry is a single space, which counts as empty; every other field is valid.
        fill(add, "Ann Lee", "5555555555554444", " ", "123")
        add.view<View>(R.id.buttonSaveCard_AddCardActivity).performClick()
        // Idling the main looper runs any posted work. Afterwards the refused save has still left
        // the activity open and stored no card.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(str(R.string.str_error_field_should_not_be_empty), add.view<EditText>(R.id.editTextExpiryDate_CardDetailsLayout).error)
        assertFalse(add.isFinishing)
        assertTrue(cards().isEmpty)
    }

    private fun cards() = stub.user("ann@example.com")!!.getAsJsonArray("cards")

    /**
     * The values map by position to holder name, card number, expiry and CVV. Passing fewer than
     * four values throws an index error.
     */
    private fun fill(add: AddCardActivity, vararg values: String) {
        listOf(R.id.editTextCardHolderName_CardDetailsLayout, R.id.editTextCardNumber_CardDetailsLayout,
            R.id.editTextExpiryDate_CardDetailsLayout, R.id.editTextCvv_CardDetailsLayout)
            .forEachIndexed { i, id -> add.view<EditText>(id).setText(values[i]) }
    }

}
