/*
 * Exercises the shopping flow under Robolectric: dispensary list, menu, item bottom sheet, cart
 * saved in shared preferences, cart screen and order placement. The helpers chain in a fixed
 * order. dashboard waits for the dispensary list. openDetails builds DispensaryDetailsActivity
 * from the intent a row click recorded. tapItem expands a category only when needed and returns
 * the sheet, and addItem confirms it. storedCart decodes the saved cart with Gson so tests can
 * check what was persisted, and the stub's user record shows what an order sent.
 */
package com.prirovik.bridgepay

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.prirovik.bridgepay.data.model.DispensaryCartModel
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.DispensaryCartActivity
import com.prirovik.bridgepay.ui.activity.DispensaryDetailsActivity
import com.prirovik.bridgepay.ui.activity.OrderConfirmationSuccessActivity
import com.prirovik.bridgepay.ui.activity.SignInActivity
import com.prirovik.bridgepay.ui.activity.SignUpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

class CartAndOrderTest : StubTestBase() {

    /**
     * Returns the first row whose given TextView shows the text, or null when no row shows it,
     * e.g. an item inside a collapsed category.
     */
    private fun RecyclerView.row(id: Int, text: String) =
        rows().firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits until the shop list has at least one row, so callers can click rows by index.
     */
    private fun dashboard(): DashboardActivity {
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        waitUntil { (activity.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).adapter?.itemCount ?: 0) > 0 }
        return activity
    }

    private fun openDetails(dashboard: DashboardActivity, index: Int): DispensaryDetailsActivity {
        // A row click only records an intent, and building the details activity from that intent
        // passes on the same extras.
        dashboard.view<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).rows()[index].performClick()
        val details = Robolectric.buildActivity(DispensaryDetailsActivity::class.java,
            shadowOf(dashboard).nextStartedActivity).setup().get()
        waitUntil { details.view<RecyclerView>(R.id.recyclerView_DispensaryItemShopFragment).adapter != null }
        return details
    }

    private fun tapItem(details: DispensaryDetailsActivity, category: String, item: String): Dialog {
        val menu = details.view<RecyclerView>(R.id.recyclerView_DispensaryItemShopFragment)
        // The category header is clicked only when the item is not yet visible, because clicking
        // an expanded category collapses it.
        if (menu.row(R.id.textItem_ExpandableChildItem, item) == null) {
            menu.row(R.id.textCategory_ExpendableCategoryItem, category)!!.performClick()
        }
        menu.row(R.id.textItem_ExpandableChildItem, item)!!.performClick()
        // The last shown dialog depends on sign-in: signed-in users get the cart sheet, guests get
        // the sign-in sheet.
        return ShadowDialog.getLatestDialog()
    }

    private fun addItem(details: DispensaryDetailsActivity, category: String, item: String, plus: Int = 0) {
        val sheet = tapItem(details, category, item)
        // Each plus adds one to the sheet's starting count of 1, so plus = 2 adds 3 units.
        repeat(plus) { sheet.findViewById<View>(R.id.buttonPlus_CartItemSelectionBottomDialog).performClick() }
        sheet.findViewById<View>(R.id.buttonAddToCart_CartItemSelectionBottomDialog).performClick()
    }

    /**
     * A missing or empty preference string means there is no cart, so the result is null and
     * nothing is parsed.
     */
    private fun storedCart(): DispensaryCartModel? = prefs().getStringFromSharedPref(str(R.string.ShP_CartObject))
        .takeIf { !it.isNullOrEmpty() }?.let { Gson().fromJson(it, DispensaryCartModel::class.java) }

    @Test
    fun signedInItemTapOpensTheCartSheetAndAddUpdatesTheBadge() {
        // Sign-in leaves a started activity recorded, and clearing it makes the next recorded
        // intent the details screen's.
        shadowOf(signIn()).clearNextStartedActivities()
        val details = openDetails(dashboard(), 0)
        val sheet = tapItem(details, "Flower", "Blue Dream 3.5g")
        val count = sheet.findViewById<TextView>(R.id.textItemCount_CartItemSelectionBottomDialog)
        val price = sheet.findViewById<TextView>(R.id.textPrice_CartItemSelectionBottomDialog)
        assertEquals("Blue Dream 3.5g", sheet.findViewById<TextView>(R.id.textItemName_CartItemSelectionBottomDialog).text.toString())
        // The sheet opens at count 1, with the price of one unit, 35.00.
        assertEquals("1" to "BP 35.00", count.text.toString() to price.text.toString())
        sheet.findViewById<View>(R.id.buttonMinus_CartItemSelectionBottomDialog).performClick()
        // Minus at count 1 leaves the count at 1.
        assertEquals("1", count.text.toString())
        repeat(2) { sheet.findViewById<View>(R.id.buttonPlus_CartItemSelectionBottomDialog).performClick() }
        // Price is the unit price times the count: 3 × 35.00 = 105.00.
        assertEquals("3" to "BP 105.00", count.text.toString() to price.text.toString())
        sheet.findViewById<View>(R.id.buttonAddToCart_CartItemSelectionBottomDialog).performClick()

        val badge = details.view<TextView>(R.id.textCartCount_DispensaryDetailsToolbar)
        // The badge shows the total number of units in the cart.
        assertEquals(View.VISIBLE to "3", badge.visibility to badge.text.toString())
        // A changed count that is cancelled is not carried into the cart by the next add
        val again = tapItem(details, "Flower", "Blue Dream 3.5g")
        again.findViewById<View>(R.id.buttonPlus_CartItemSelectionBottomDialog).performClick()
        again.findViewById<View>(R.id.buttonCancel_CartItemSelectionBottomDialog).performClick()
        addItem(details, "Flower", "Sour Diesel 3.5g")
        // 4 is 3 Blue Dream plus 1 Sour Diesel, so the cancelled plus was dropped.
        assertEquals("4", badge.text.toString())
        val cart = storedCart()!!
        assertEquals(1L, cart.dispensaryId)
        // Lines keep the order they were added and store item id and count, all under dispensary
        // 1.
        assertEquals(listOf(101L to 3L, 102L to 1L), cart.arr.map { it.disp_id to it.count })
    }

    @Test
    fun guestItemTapOffersSignInAndSignUp() {
        val details = openDetails(dashboard(), 0)
        // Guests get no cart button on the toolbar.
        assertEquals(View.GONE, details.view<View>(R.id.buttonCart_DispensaryDetailsToolbar).visibility)
        val sheet = tapItem(details, "Flower", "Blue Dream 3.5g")
        sheet.findViewById<View>(R.id.buttonSignIn_DispensaryBottomSheetDialog).performClick()
        assertEquals(SignInActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        sheet.findViewById<View>(R.id.buttonSignUp_DispensaryBottomSheetDialog).performClick()
        assertEquals(SignUpActivity::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
        // Neither sheet button puts anything in the cart.
        assertNull(storedCart())
    }

    @Test
    fun itemsFromASecondDispensaryAskToClearTheOldCartFirst() {
        shadowOf(signIn()).clearNextStartedActivities()
        val dashboard = dashboard()
        addItem(openDetails(dashboard, 0), "Flower", "Blue Dream 3.5g")
        val second = openDetails(dashboard, 1)

        second.view<View>(R.id.buttonCart_DispensaryDetailsToolbar).performClick()
        // With the cart holding items from the first dispensary, the second dispensary's cart
        // button only shows an alert.
        assertEquals(str(R.string.msg_error_cart_item_select), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        tapItem(second, "Pre-Rolls", "Indica Pre-Roll 1g")
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        // The prompt names the dispensary that owns the existing cart between two fixed strings.
        assertEquals("${str(R.string.msg_error_old_cart_remove1)} Green Leaf Dispensary ${str(R.string.msg_error_old_cart_remove2)}",
            shadowOf(alert).message)
        // Until the prompt is confirmed, the old cart stays stored.
        assertEquals(1L, storedCart()!!.dispensaryId)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming only clears the old cart and does not add the tapped item, so the item is
        // added again below.
        waitUntil { storedCart() == null }

        addItem(second, "Pre-Rolls", "Indica Pre-Roll 1g")
        assertEquals(2L to listOf(201L), storedCart()!!.let { it.dispensaryId to it.arr.map { i -> i.disp_id } })
    }

    /**
     * Kept so the count-down test can resume this details screen after the cart is emptied.
     */
    private lateinit var details: DispensaryDetailsActivity

    /**
     * Each Triple is category, item and extra plus clicks. The cart activity is built from the
     * intent the toolbar cart button recorded.
     */
    private fun openCart(vararg items: Triple<String, String, Int>): DispensaryCartActivity {
        details = openDetails(dashboard(), 0)
        items.forEach { addItem(details, it.first, it.second, it.third) }
        details.view<View>(R.id.buttonCart_DispensaryDetailsToolbar).performClick()
        return Robolectric.buildActivity(DispensaryCartActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
    }

    @Test
    fun cartCountsAndTotalThenPlaceOrderStoresAPendingOrder() {
        shadowOf(signIn()).clearNextStartedActivities()
        val cart = openCart(Triple("Flower", "Blue Dream 3.5g", 1), Triple("Edibles", "Chocolate Bar 100mg", 0))
        val list = cart.view<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity)
        val total = cart.view<TextView>(R.id.textTotalAmount_DispensaryCartActivity)
        // Line amount is unit price times count: Blue Dream 2 × 35.00 = 70.00, chocolate 1 ×
        // 18.50, total 88.50.
        assertEquals(listOf("BP 70.00", "BP 18.50"), list.rows().map { it.text(R.id.textItemAmount_DispensaryCartView) })
        assertEquals("BP 88.50", total.text.toString())

        list.rows()[1].findViewById<View>(R.id.buttonPlus_DispensaryCartView).performClick()
        list.rows()[0].findViewById<View>(R.id.buttonMinus_DispensaryCartView).performClick()
        assertEquals(listOf("1" to "BP 35.00", "2" to "BP 37.00"),
            list.rows().map { it.text(R.id.textItemCount_DispensaryCartView) to it.text(R.id.textItemAmount_DispensaryCartView) })
        // After one minus and one plus: 1 × 35.00 + 2 × 18.50 = 72.00.
        assertEquals("BP 72.00", total.text.toString())

        // Inside unreachable the order request fails with the request-failed alert and starts
        // nothing, so the same cart can be ordered again.
        unreachable {
            cart.view<View>(R.id.buttonPlaceOrder_DispensaryCartActivity).performClick()
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message } == str(R.string.str_error_request_failed) }
        }
        assertNull(shadowOf(cart).nextStartedActivity)

        cart.view<View>(R.id.buttonPlaceOrder_DispensaryCartActivity).performClick()
        waitUntil { shadowOf(cart).peekNextStartedActivity() != null }
        assertEquals(OrderConfirmationSuccessActivity::class.java.name, shadowOf(cart).nextStartedActivity.component!!.className)
        val order = stub.user("ann@example.com")!!.getAsJsonArray("orders").single().asJsonObject
        // The stored order has status "0" and a two-decimal total equal to the cart total shown.
        assertEquals("0" to "72.00", order["status"].asString to order["total_amount"].asString)
        assertEquals(listOf("Blue Dream 3.5g x1", "Chocolate Bar 100mg x2"),
            order.getAsJsonArray("lines").map { it.asJsonObject.let { l -> "${l["item_name"].asString} x${l["count"].asInt}" } })

        val success = Robolectric.buildActivity(OrderConfirmationSuccessActivity::class.java).setup().get()
        success.view<View>(R.id.buttonOkay_OrderConfirmationSuccessActivity).performClick()
        // Pressing okay clears the saved cart and then returns to the dashboard.
        assertNull(storedCart())
        assertEquals(DashboardActivity::class.java.name, shadowOf(success).nextStartedActivity.component!!.className)
    }

    /**
     * The delete prompt is an AppCompat AlertDialog, so it is picked by type from all shown
     * dialogs; the newest one is last.
     */
    private fun deletePrompt() = ShadowDialog.getShownDialogs().filterIsInstance<androidx.appcompat.app.AlertDialog>().last()

    @Test
    fun countDownToZeroAsksToDeleteAndAnEmptyCartCannotBeOrdered() {
        shadowOf(signIn()).clearNextStartedActivities()
        val cart = openCart(Triple("Flower", "Blue Dream 3.5g", 0))
        val list = cart.view<RecyclerView>(R.id.recyclerviewCartItem_DispensaryCartActivity)

        // Minus at count 1 asks whether to delete the line instead of going to 0.
        list.rows()[0].findViewById<View>(R.id.buttonMinus_DispensaryCartView).performClick()
        val keep = deletePrompt()
        assertEquals(str(R.string.msg_cart_item_delete), keep.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Declining keeps count 1 and a total of 35.00.
        keep.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        waitUntil { !keep.isShowing }
        assertEquals("1", list.rows()[0].text(R.id.textItemCount_DispensaryCartView))
        assertEquals("BP 35.00", cart.view<TextView>(R.id.textTotalAmount_DispensaryCartActivity).text.toString())

        list.rows()[0].findViewById<View>(R.id.buttonMinus_DispensaryCartView).performClick()
        deletePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { list.rows().isEmpty() }
        // Back on the details screen, the badge follows the emptied cart
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details)
        assertEquals(View.GONE, details.view<View>(R.id.textCartCount_DispensaryDetailsToolbar).visibility)

        cart.view<View>(R.id.buttonPlaceOrder_DispensaryCartActivity).performClick()
        // An empty cart is refused on the device: an alert, no started activity and no stored
        // order.
        assertEquals(str(R.string.str_error_please_select_cart), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(shadowOf(cart).nextStartedActivity)
        assertEquals(0, stub.user("ann@example.com")!!.getAsJsonArray("orders").size())
    }
}
