package com.prirovik.bridgepay

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import com.prirovik.bridgepay.ui.activity.SignInActivity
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

    fun prefs(): SharedPref = SharedPref.getInstance(ApplicationProvider.getApplicationContext())!!

    fun str(id: Int): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id)

    /** POSTs a JSON body straight to the stand-in, as another client would. */
    fun post(path: String, json: String): String {
        val request = Request.Builder().url(stub.baseUrl() + path)
            .post(json.toRequestBody("application/json".toMediaType())).build()
        return OkHttpClient().newCall(request).execute().use { it.body!!.string() }
    }

    fun register(email: String, password: String = "secret1") {
        post("register", """{"first_name":"Ann","last_name":"Lee","mobile":"5551234567","email":"$email",
            "password":"$password","password_confirmation":"$password","dob":"1990-01-02","premium":"0"}""")
    }

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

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
