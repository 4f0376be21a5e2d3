package com.prirovik.bridgepay

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.SignInActivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.SharedPref
import com.squareup.picasso.PicassoProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.BackendStub

/** Starts the backend stand-in for each test, points the app at it, and waits for its replies. */
@RunWith(RobolectricTestRunner::class)
abstract class StubTestBase {
    lateinit var stub: BackendStub

    @Before
    fun startStub() {
        SharedPref.myObj = null
        stub = BackendStub.start()
        System.setProperty("bridgepay.base_url", stub.baseUrl())
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun stopStub() {
        stub.stop()
    }

    /** Runs the main looper until [condition] holds, or fails after [timeoutMs]. */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Runs [block] with the app pointed at a closed port, as when the server can't be reached. */
    fun unreachable(block: () -> Unit) {
        System.setProperty("bridgepay.base_url", BackendStub.start().apply { stop() }.baseUrl())
        try { block() } finally { System.setProperty("bridgepay.base_url", stub.baseUrl()) }
    }

    fun prefs(): SharedPref = SharedPref.getInstance(ApplicationProvider.getApplicationContext())!!

    fun str(id: Int): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    /** POSTs a JSON body straight to the stand-in with the stored token, as another client would; returns its data. */
    fun post(path: String, json: String): JsonObject {
        val request = Request.Builder().url(stub.baseUrl() + path)
            .header("Authorization", "Bearer " + prefs().getStringFromSharedPref(str(R.string.ShP_LoginToken)))
            .post(json.toRequestBody("application/json".toMediaType())).build()
        val body = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject.getAsJsonObject("data")
    }

    /** Adds a card and tops the signed-in customer's wallet up from it through the stand-in. */
    fun topUp(amount: String) {
        val card = post("add_payment_method", """{"card_holder_name":"Ann Lee","card_number":"4242424242424242","expiry_date":"12/30","cvv":"123"}""")
        post("topup_bridgepay", """{"card_id":"${card["id"].asString}","amount":"$amount"}""")
    }

    /** Whether the app showed its progress dialog, which it does just before every request. */
    fun requestSent() = ShadowDialog.getShownDialogs().any { it is TransparentProgressDialog }

    /** Whether every request that showed a progress dialog has had its reply. */
    fun repliesDone() = ShadowDialog.getShownDialogs().none { it is TransparentProgressDialog && it.isShowing }

    /** Drags the list up by hand and lets go without a fling, as a user reaching its end does. */
    fun RecyclerView.drag() {
        val t = SystemClock.uptimeMillis()
        for ((time, action, y) in listOf(Triple(t, MotionEvent.ACTION_DOWN, 600f), Triple(t + 10, MotionEvent.ACTION_MOVE, 300f),
                Triple(t + 1000, MotionEvent.ACTION_MOVE, 300f), Triple(t + 1000, MotionEvent.ACTION_UP, 300f))) {
            dispatchTouchEvent(MotionEvent.obtain(t, time, action, 500f, y, 0))
        }
    }

    /** Lays the list out tall enough to hold every row, and returns the rows. */
    fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until childCount).map { getChildAt(it) }
    }

    fun RecyclerView.row(position: Int): View {
        rows()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun register(email: String, password: String = "secret1") {
        post("register", """{"first_name":"Ann","last_name":"Lee","mobile":"5551234567","email":"$email",
            "password":"$password","password_confirmation":"$password","dob":"1990-01-02","premium":"0"}""")
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    /** Picks a drawer item and lets its screen come up. */
    fun DashboardActivity.open(itemId: Int) {
        onNavigationItemSelected(navigationView.menu.findItem(itemId))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Registers a customer and signs in through the sign-in screen, as a user would. */
    fun signIn(email: String = "ann@example.com", password: String = "secret1"): SignInActivity {
        register(email, password)
        val activity = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        activity.view<EditText>(R.id.editTextEmail_SignInActivity).setText(email)
        activity.view<EditText>(R.id.editTextPassword_SignInActivity).setText(password)
        activity.view<View>(R.id.buttonSignIn_SignInActivity).performClick()
        waitUntil { prefs().getBooleanFromSharedPref(str(R.string.ShP_isLogin)) == true }
        return activity
    }
}
