/*
 * Drives the wallet screens under Robolectric after a real sign-in against BackendStub, mixing
 * taps on the app with direct POSTs and edits of the server's live records. One test checks the
 * balance shown in the toolbar and drawer. Others cover a top-up from a preset amount and a card
 * chosen on the picker screen, and its refusals without an amount or a card. Further tests cover
 * the daily, weekly, monthly and custom transaction filters over backdated entries, an order paid
 * by a scanned QR that opens its item list, and paging a 25-entry history by a drag. Results are
 * checked both on screen and in the server's stored user.
 */
package com.prirovik.bridgepay

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.PaymentCartSelectionActivity
import com.prirovik.bridgepay.ui.activity.TopUpBridgePayActivity
import com.prirovik.bridgepay.ui.activity.TopUpSuccesFailureActivity
import com.prirovik.bridgepay.ui.activity.TransactionDetailsActivity
import com.prirovik.bridgepay.utility.CryptLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stub.BackendStub
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class WalletTest : StubTestBase() {

    @Test
    fun toolbarShowsWalletBalanceAndDrawerShowsRewards() {
        signIn()
        topUp("42.5")
        // The server routes each request while holding the stub's monitor, so taking that lock
        // here keeps this edit from interleaving with a request in flight.
        synchronized(stub) { liveUser().addProperty("reward_balance", "0.5") }

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val rewards = dashboard.navigationView.getHeaderView(0)
            .findViewById<TextView>(R.id.textUserRewards_NavDrawerHeader)
        // The stored 42.5 and "0.5" should show with two decimals, while the saved preference
        // keeps the raw figure from the server.
        waitUntil { dashboard.view<TextView>(R.id.textBPCredits_HomeToolbar).text == "42.50" && rewards.text == "0.50" }
        assertEquals("42.5", prefs().getStringFromSharedPref(str(R.string.ShP_UserWalletBalance)))
    }

    @Test
    fun topUpWithPresetAmountAndPickedCard() {
        signIn()
        // The card is added before any screen opens, so the picker's list loads exactly one entry.
        post("add_payment_method", """{"card_holder_name":"Ann Lee","card_number":"4242424242424242","expiry_date":"12/30","cvv":"123"}""")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.open(R.id.nav_bridgepay_credit)
        dashboard.view<View>(R.id.layTopUp_BridgePayCreditFragment).performClick()
        val topUpIntent = shadowOf(dashboard).nextStartedActivity
        assertEquals(TopUpBridgePayActivity::class.java.name, topUpIntent.component!!.className)
        val topUp = Robolectric.buildActivity(TopUpBridgePayActivity::class.java, topUpIntent).setup().get()

        // The third preset row should put 20.0 into the amount field.
        topUp.view<RecyclerView>(R.id.recyclerViewAmount_TopUpBridgePayActivity).row(2).performClick()
        assertEquals("20.0", topUp.view<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity).text.toString())

        topUp.view<View>(R.id.layPayment_TopUpBridgePayActivity).performClick()
        // The picker is started for a result; since each activity is built on its own, its result
        // is handed back by hand below.
        val pickIntent = shadowOf(topUp).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(PaymentCartSelectionActivity::class.java, pickIntent).setup().get()
        val cards = picker.view<RecyclerView>(R.id.recyclerViewCards_PaymentCartSelectionActivity)
        waitUntil { cards.adapter?.itemCount == 1 }
        cards.row(0).performClick()
        picker.view<View>(R.id.buttonConfirm_PaymentCartSelectionActivity).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(topUp).receiveResult(pickIntent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val payment = topUp.view<TextView>(R.id.textPaymentInfo_TopUpBridgePayActivity).text.toString()
        // BackendStub names numbers starting with 4 Visa and keeps their last four digits, so the
        // summary should hold both.
        assertTrue(payment, payment.contains("Visa") && payment.contains("4242"))

        topUp.view<View>(R.id.buttonPayNow_TopUpBridgePayActivity).performClick()
        // The pay request is answered off the main thread, and the top-up screen finishes once the
        // outcome screen is started.
        waitUntil { topUp.isFinishing }
        val doneIntent = shadowOf(topUp).nextStartedActivity
        val done = Robolectric.buildActivity(TopUpSuccesFailureActivity::class.java, doneIntent).setup().get()
        assertTrue(done.view<TextView>(R.id.textTopupStatusMessage_TopUpSuccesFailureActivity).text.contains("BP20.0"))
        val user = stub.user("ann@example.com")!!
        assertEquals(20.0, user.get("bridgepay_balance").asDouble, 0.001)
        val tx = user.getAsJsonArray("transactions").single().asJsonObject
        // One credit of 20, stored as the two-decimal string 20.00, matching the balance moved by
        // the same amount.
        assertEquals("Credit/Topup/20.00", tx["tr_type"].asString + "/" + tx["type"].asString + "/" + tx["amount"].asString)
    }

    @Test
    fun topUpRefusesMissingAmountOrCard() {
        signIn()
        val topUp = Robolectric.buildActivity(TopUpBridgePayActivity::class.java).setup().get()
        val amount = topUp.view<EditText>(R.id.editTextEnterAmount_TopUpBridgePayActivity)
        topUp.view<View>(R.id.buttonPayNow_TopUpBridgePayActivity).performClick()
        assertEquals(str(R.string.str_error_enter_topup_amount), amount.error)

        amount.setText("15")
        topUp.view<View>(R.id.buttonPayNow_TopUpBridgePayActivity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(str(R.string.msg_error_select_card_for_topup),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // With neither check passed, the server must hold no transaction.
        assertTrue(stub.user("ann@example.com")!!.getAsJsonArray("transactions").isEmpty)
    }

    @Test
    fun transactionFiltersSendTheirFlags() {
        signIn()
        val card = post("add_payment_method", """{"card_holder_name":"Ann Lee","card_number":"4242424242424242","expiry_date":"12/30","cvv":"123"}""")["id"].asString
        // Three top-ups of 1, 2 and 3 are then dated 3, 20 and 60 days back, in the server's own
        // yyyy-MM-dd HH:mm:ss form, whose first ten characters the filters compare.
        for ((amount, daysAgo) in listOf(1 to 3L, 2 to 20L, 3 to 60L)) {
            post("topup_bridgepay", """{"card_id":"$card","amount":"$amount"}""")
            synchronized(stub) {
                liveUser().getAsJsonArray("transactions").last().asJsonObject.addProperty("entry_time",
                    LocalDateTime.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            }
        }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.open(R.id.nav_bridgepay_credit)
        val list = dashboard.view<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment)
        val empty = dashboard.view<TextView>(R.id.textNoTransactions_BridgePayCreditFragment)
        // Sorted so the check does not depend on row order; row() lays the list out again before
        // each read.
        fun shown() = (0 until list.adapter!!.itemCount).map {
            list.row(it).findViewById<TextView>(R.id.textTransactionAmount_TransactionBridgePayCreditItem).text.toString()
        }.sorted()
        waitUntil { list.adapter!!.itemCount == 3 }
        // With no filter flag the server sets no bounds and returns all three.
        assertEquals(listOf("+1.00", "+2.00", "+3.00"), shown())

        dashboard.view<View>(R.id.textDaily_TransactionFilterLayout).performClick()
        // Nothing is dated today, so the server refuses with code 404, and the screen should hide
        // the list and show the empty text.
        waitUntil { empty.visibility == View.VISIBLE }
        assertEquals(View.GONE, list.visibility)

        dashboard.view<View>(R.id.textWeekly_TransactionFilterLayout).performClick()
        waitUntil { list.adapter!!.itemCount > 0 }
        // Weekly reaches back six days from today, so only the entry from 3 days ago falls inside.
        assertEquals(listOf("+1.00"), shown())
        assertEquals(View.GONE, empty.visibility)

        dashboard.view<View>(R.id.textMonthly_TransactionFilterLayout).performClick()
        waitUntil { list.adapter!!.itemCount == 2 }
        // Monthly reaches back 29 days, taking the 3- and 20-day entries but not the 60-day one.
        assertEquals(listOf("+1.00", "+2.00"), shown())

        dashboard.view<View>(R.id.textCustom_TransactionFilterLayout).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        pickDate(sheet.findViewById(R.id.textFromData_TransactionFilterDatePickerDialog), LocalDate.now().minusDays(70))
        pickDate(sheet.findViewById(R.id.textToDate_TransactionFilterDatePickerDialog), LocalDate.now().minusDays(50))
        sheet.findViewById<View>(R.id.buttonFilter_TransactionFilterDatePickerDialog).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        // The range from 70 to 50 days ago holds only the 60-day entry, +3.00.
        assertEquals(listOf("+3.00"), shown())
    }

    @Test
    fun orderPaymentOpensDetailsWithItsItems() {
        signIn()
        topUp("100")
        val order = post("confirm_order", """{"uuid":"u-1","cust_id":1,"disp_id":1,"total_amount":35.0,
            "cart_list":[{"item_id":101,"item_name":"Blue Dream 3.5g","item_price":35.0,"count":1,"cat_id":11}]}""")
        // The QR text joins type, order id, dispensary 1 and total with "#", in the order scanQr
        // splits them. It is encrypted with the app's own key, and "2" means the order was paid
        // from the 100 topped up.
        val plain = str(R.string.QR_start) + str(R.string.QR_type_order) + "#" + order["order_id"].asString + "#1#" + order["total_amount"].asString
        assertEquals("2", stub.scanQr(CryptLib().encryptPlainTextWithRandomIV(plain, str(R.string.AES_KEY))))

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.open(R.id.nav_bridgepay_credit)
        val list = dashboard.view<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment)
        // Two entries are expected: the top-up and the order payment.
        waitUntil { list.adapter?.itemCount == 2 }

        // The server lists transactions newest first, so row 0 is the payment and row 1 the
        // top-up.
        list.row(0).performClick()
        val details = Robolectric.buildActivity(TransactionDetailsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        val items = details.view<RecyclerView>(R.id.recyclerView_TransactionDetailsActivity)
        waitUntil { items.adapter?.itemCount == 1 }
        assertEquals("Blue Dream 3.5g", items.row(0).findViewById<TextView>(R.id.textItemName_DispensaryCartView).text.toString())
        assertEquals("-BP 35.00", details.view<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).text.toString())
        assertEquals(str(R.string.str_order_id) + " " + order["order_id"].asString,
            details.view<TextView>(R.id.textOrderId_TransactionDetailsActivity).text.toString())

        list.row(1).performClick()
        val topUp = Robolectric.buildActivity(TransactionDetailsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        assertEquals("+BP 100.00", topUp.view<TextView>(R.id.textTransactionAmount_TransactionDetailsActivity).text.toString())
        // A top-up carries no order, so the order section must stay hidden.
        assertEquals(View.GONE, topUp.view<View>(R.id.layOrderTransactionDetails_TransactionDetailsActivity).visibility)
    }

    /** The server's own record, to set what no endpoint sets (reward points, past dates). */
    @Suppress("UNCHECKED_CAST")
    private fun liveUser(): JsonObject {
        // Reaches BackendStub's private user list by reflection to get the live record rather than
        // the copy user() returns. single() needs exactly one registered account, so call this
        // only after one sign-in, and edit the result under the stub's lock.
        val users = BackendStub::class.java.getDeclaredField("users").apply { isAccessible = true }.get(stub) as List<JsonObject>
        return users.single()
    }

    @Test
    fun repeatedScrollStatesFetchEachTransactionPageOnce() {
        signIn()
        // 25 top-ups give 25 transactions, which the server hands out ten per page.
        repeat(25) { topUp("1") }
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.open(R.id.nav_bridgepay_credit)
        val list = dashboard.view<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment)
        // Waits for the first page and for its progress dialog to close, so no request is still
        // pending before the drag.
        waitUntil { list.adapter!!.itemCount == 10 && repliesDone() }
        list.rows()
        // The drag moves 300 pixels up, then holds still for a second before release, so the list
        // settles without a fling.
        list.drag()
        waitUntil { repliesDone() }
        // Exactly one more page of ten is expected; fetching a page twice would push the count
        // past 20.
        assertEquals(20, list.adapter!!.itemCount)
    }

    private fun pickDate(field: View, date: LocalDate) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from zero, hence monthValue - 1.
        picker.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The field should show the chosen day in the yyyy-MM-dd form LocalDate.toString gives.
        assertEquals(date.toString(), (field as TextView).text.toString())
    }

}
