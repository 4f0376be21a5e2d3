/*
 * Checks paying from the wallet by QR code. A pending dispensary order and a typed pay-now amount
 * each lead to a QR screen. The test decodes that screen's QR image with ZXing and passes the text
 * to stub.scanQr as the dispensary's scan, then checks the status screen and the server balance.
 * The helpers chain the screens in the app's own order: signInWithBalance funds the wallet,
 * openPayTab opens the home pay tab and one of its options, and next waits for each started intent
 * and builds the activity it names. Refusals are checked as alert dialogs with no activity
 * started. A destroyed QR screen must also stop polling for the payment status.
 */
package com.prirovik.bridgepay

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.OrderPendingListActivity
import com.prirovik.bridgepay.ui.activity.PayNowActivity
import com.prirovik.bridgepay.ui.activity.PendingOrderDetailsActivity
import com.prirovik.bridgepay.ui.activity.QRCodeActivity
import com.prirovik.bridgepay.ui.activity.TransactionStatusResponseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class QrPaymentTest : StubTestBase() {

    private val email = "ann@example.com"

    /** Signs in and tops the wallet up from a new card through the stand-in. */
    private fun signInWithBalance(amount: String) {
        // Intents left over from signing in are cleared, so that next() later sees only intents
        // from the payment flow.
        shadowOf(signIn()).clearNextStartedActivities()
        topUp(amount)
    }

    private fun balance() = stub.user(email)!!["bridgepay_balance"].asDouble

    /**
     * Waits for the intent, asserts its target class and builds that activity from it, so the new
     * screen gets the extras that the previous one set.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T {
        waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun openPayTab(option: Int): Activity {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The pay tab opens only after the wallet balance is stored, because the refusal checks
        // below compare amounts against that stored balance.
        waitUntil { !prefs().getStringFromSharedPref(str(R.string.ShP_UserWalletBalance)).isNullOrEmpty() }
        dashboard.view<BottomNavigationView>(R.id.bottomNavigationView_HomeFragment).selectedItemId = R.id.nav_bottom_pay
        // The option views belong to the pay tab's fragment and exist only once that fragment is
        // shown.
        waitUntil { dashboard.findViewById<View>(option) != null }
        dashboard.view<View>(option).performClick()
        return dashboard
    }

    private fun RecyclerView.loadedRows(): List<View> {
        waitUntil { (adapter?.itemCount ?: 0) > 0 }
        return rows()
    }

    private fun openPendingOrder(): PendingOrderDetailsActivity {
        val list = next(openPayTab(R.id.layOrderPickup_HomePayFragment), OrderPendingListActivity::class.java)
        val row = list.view<RecyclerView>(R.id.recyclerView_OrderPendingListActivity).loadedRows().single()
        assertEquals("Green Leaf Dispensary", row.findViewById<TextView>(R.id.textDispensaryName_PendingOrderListItem).text.toString())
        // The order from placeOrder totals 35.0, which the list shows as BP 35.00.
        assertEquals("BP 35.00", row.findViewById<TextView>(R.id.textOrderAmount_PendingOrderListItem).text.toString())
        row.performClick()
        return next(list, PendingOrderDetailsActivity::class.java)
    }

    private fun placeOrder() {
        // The order is placed directly on the server with one item at 35.0, so the pending list
        // holds exactly one order.
        post("confirm_order", """{"uuid":"order-uuid-1","disp_id":1,"total_amount":35.0,"cart_list":[
            {"item_id":101,"item_name":"Blue Dream 3.5g","count":1,"item_price":35.0,"cat_id":11}]}""")
    }

    /** The dispensary scans the QR the screen shows; returns the status screen's message. */
    private fun scan(qr: QRCodeActivity): String {
        // After scanQr the QR screen moves on to the status screen, which next() waits for.
        stub.scanQr(qrText(qr))
        return next(qr, TransactionStatusResponseActivity::class.java)
            .view<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).text.toString()
    }

    private fun qrText(qr: QRCodeActivity): String {
        // The QR is read back from the pixels the screen shows, so the decoded text is whatever
        // the app encoded.
        val bitmap = (qr.view<ImageView>(R.id.imageQR_QRCodeActivity).drawable as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(
            RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    @Test
    fun pendingOrderIsPaidByQrScan() {
        signInWithBalance("100")
        placeOrder()
        val details = openPendingOrder()
        val item = details.view<RecyclerView>(R.id.recyclerViewCartItems_PendingOrderDetailsActivity).loadedRows().single()
        assertEquals("Blue Dream 3.5g", item.findViewById<TextView>(R.id.textItemName_DispensaryCartView).text.toString())
        details.view<View>(R.id.buttonPayNow_PendingOrderDetailsActivity).performClick()
        val qr = next(details, QRCodeActivity::class.java)
        assertEquals("35.00", qr.view<TextView>(R.id.textBPValue_QRCodeActivity).text.toString())

        assertEquals(str(R.string.str_msg_order_payment_success), scan(qr))
        // Worked numbers: a top-up of 100 minus the 35.00 order leaves 65.0 on the server.
        assertEquals(65.0, balance(), 0.001)
        val after = Robolectric.buildActivity(OrderPendingListActivity::class.java).setup().get()
        // A fresh pending list then shows its empty state, because the paid order is no longer
        // pending.
        waitUntil { after.view<View>(R.id.textNoTransactions_OrderPendingListActivity).visibility == View.VISIBLE }
    }

    @Test
    fun orderLargerThanTheBalanceIsRefused() {
        signInWithBalance("20")
        placeOrder()
        val details = openPendingOrder()
        details.view<View>(R.id.buttonPayNow_PendingOrderDetailsActivity).performClick()
        val refusal = ShadowAlertDialog.getLatestAlertDialog()
        // A balance of 20 is below the order's 35.00, so paying is refused with an alert and no QR
        // screen starts.
        assertEquals(str(R.string.msg_error_order_amount_is_greater_than_balance), shadowOf(refusal).message)
        assertNull(shadowOf(details).nextStartedActivity)

        // A balance never stored counts as 0.0: refused the same way, not a crash
        prefs().saveStringToSharedPref(str(R.string.ShP_UserWalletBalance), "")
        details.view<View>(R.id.buttonPayNow_PendingOrderDetailsActivity).performClick()
        // assertNotSame shows that this second attempt raised a new alert, rather than the first
        // alert being read again.
        assertNotSame(refusal, ShadowAlertDialog.getLatestAlertDialog())
        assertEquals(str(R.string.msg_error_order_amount_is_greater_than_balance),
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(details).nextStartedActivity)
    }

    /** Signs in with a balance of 50 and opens the pay-now screen once it shows that balance. */
    private fun openPayNowWith50(): PayNowActivity {
        signInWithBalance("50")
        val payNow = next(openPayTab(R.id.layPayNow_HomePayFragment), PayNowActivity::class.java)
        // The balance label shows 50 with two decimals. Waiting for it makes sure the screen has
        // loaded the balance before any amount is entered.
        waitUntil { payNow.view<TextView>(R.id.textBalance_PayNowActivity).text.toString() == "50.00" }
        return payNow
    }

    private fun generateQr(payNow: PayNowActivity, amount: String) {
        payNow.view<EditText>(R.id.editTextAmount_PayNowActivity).setText(amount)
        payNow.view<View>(R.id.buttonGenrateQr_PayNowActivity).performClick()
    }

    @Test
    fun payNowAmountIsPaidByQrScan() {
        val payNow = openPayNowWith50()
        generateQr(payNow, "20")
        val qr = next(payNow, QRCodeActivity::class.java)
        assertEquals(str(R.string.str_msg_payment_success), scan(qr))
        // Worked numbers: 50 minus the 20 paid leaves 30.0.
        assertEquals(30.0, balance(), 0.001)
    }

    @Test
    fun leavingTheQrScreenStopsItsStatusPolling() {
        val payNow = openPayNowWith50()
        generateQr(payNow, "20")
        waitUntil { shadowOf(payNow).peekNextStartedActivity() != null }
        // The QR screen is built by hand through its controller, so the test can drive its
        // lifecycle.
        val controller = Robolectric.buildActivity(QRCodeActivity::class.java, shadowOf(payNow).nextStartedActivity).setup()
        val text = qrText(controller.get())
        // The screen is destroyed before the scan, so any status polling still running would now
        // find the payment settled.
        controller.pause().stop().destroy()
        stub.scanQr(text)
        // A poll that went on would now see the payment settled and open the status screen
        assertTrue(runCatching { waitUntil(1000) { shadowOf(controller.get()).peekNextStartedActivity() != null } }.isFailure)
    }

    @Test
    fun payNowRefusesMoreThanTheBalanceAndAScanAfterTheBalanceDropsFails() {
        val payNow = openPayNowWith50()
        // 60 exceeds the balance of 50, so it is refused before any QR screen starts.
        generateQr(payNow, "60")
        assertEquals(str(R.string.msg_error_amount_is_greater_than_balance), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(payNow).nextStartedActivity)

        // Two codes of 40 each pass the check against 50, because the balance drops only on a
        // scan. The first scan leaves 10, so the second fails because 40 exceeds 10.
        generateQr(payNow, "40")
        val first = next(payNow, QRCodeActivity::class.java)
        generateQr(payNow, "40")
        val second = next(payNow, QRCodeActivity::class.java)
        assertEquals(str(R.string.str_msg_payment_success), scan(first))
        assertEquals(str(R.string.str_msg_payment_fail), scan(second))
        assertEquals(10.0, balance(), 0.001)
    }
}
