/*
 * Checks the profile screen reached from the drawer header's dot menu. The screen must show the
 * details the server holds, save valid edits back, refuse invalid ones, and upload a new photo
 * taken with the camera or picked from the gallery. openProfile first renames the customer on the
 * server only, so seeing Anna in the form proves the form was loaded from the server rather than
 * from stored preferences. Server state is read through user(), which is the stub's record for the
 * signed-in email. Results that arrive asynchronously are awaited before they are asserted.
 */
package com.prirovik.bridgepay

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

class ProfileTest : StubTestBase() {

    @Test
    fun profileShowsServerDetailsAndSavesEdits() {
        val dashboard = openProfile()
        // fields returns first name, last name, phone and birthday in that order, which matches
        // this list.
        assertEquals(listOf("Anna", "Lee", "5551234567", "1990-01-02"), fields(dashboard).map { it.text.toString() })
        assertEquals("ann@example.com", dashboard.view<TextView>(R.id.textEmail_MyProfileFragment).text.toString())

        dashboard.view<EditText>(R.id.editTextFirstName_MyProfileFragment).setText("Annie")
        dashboard.view<EditText>(R.id.editTextPhoneNumber_MyProfileFragment).setText("5559876543")
        dashboard.view<View>(R.id.buttonSave_MyProfileFragment).performClick()
        // The wait confirms the save reached the server. The new mobile number arrives in the same
        // update, so it is checked without a further wait.
        waitUntil { user()["first_name"].asString == "Annie" }
        assertEquals("5559876543", user()["mobile"].asString)
        waitUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.textMessage_SuccessDialog) != null }
        assertEquals(str(R.string.str_msg_profile_updated_success),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.textMessage_SuccessDialog).text.toString())
        // The stored display name is the first and last name joined by a space, so changing the
        // first name to Annie gives Annie Lee.
        assertEquals("Annie Lee", prefs().getStringFromSharedPref(str(R.string.ShP_LoginUserName)))
    }

    @Test
    fun profileRefusesEmptyNameAndWrongLengthPhone() {
        val dashboard = openProfile()
        // Destructuring takes the first and third of the four fields, which are the first name and
        // the phone.
        val (first, _, phone) = fields(dashboard)
        first.setText(" ")
        dashboard.view<View>(R.id.buttonSave_MyProfileFragment).performClick()
        assertEquals(str(R.string.str_error_field_should_not_be_empty), first.error)

        first.setText("Annie")
        phone.setText("555123")
        dashboard.view<View>(R.id.buttonSave_MyProfileFragment).performClick()
        // The six digits of 555123 are refused, while the number loaded from the server passed.
        assertEquals(str(R.string.str_error_not_valid_phone_number), phone.error)
        // After idling, the server still holds Anna and the old phone, which shows that neither
        // refused save sent an update.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Anna/5551234567", user()["first_name"].asString + "/" + user()["mobile"].asString)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun cameraAndGalleryPhotosAreUploaded() {
        val dashboard = openProfile()
        dashboard.view<View>(R.id.buttonEditImageProfile_MyProfileFragment).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layCamera_ImagePickDialog).performClick()
        // Choosing the camera in the pick dialog starts an activity for a result. The test answers
        // that request itself with receiveResult.
        val capture = shadowOf(dashboard).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)

        val photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        // The captured photo comes back as a bitmap in the data extra, which is where an
        // image-capture intent with no output file returns it.
        shadowOf(dashboard).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", photo))
        waitUntil { user()["profile_image"].asString.isNotEmpty() }
        // The image address the app stores locally must match the one the server recorded.
        waitUntil { prefs().getStringFromSharedPref(str(R.string.ShP_LoginUserImage)) == user()["profile_image"].asString }

        // The gallery pick reads a real JPEG file from disk, which is deleted when the JVM exits.
        val picked = File.createTempFile("picked", ".jpg").apply { deleteOnExit() }
        picked.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val cameraImage = user()["profile_image"].asString
        dashboard.view<View>(R.id.buttonEditImageProfile_MyProfileFragment).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layGallery_ImagePickDialog).performClick()
        val pick = shadowOf(dashboard).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(dashboard).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitUntil { user()["profile_image"].asString != cameraImage }
        // The server's image address is fetched over HTTP and must return the picked file byte for
        // byte, so the gallery file is uploaded unchanged.
        val served = OkHttpClient().newCall(Request.Builder().url(user()["profile_image"].asString).build()).execute()
        assertArrayEquals(picked.readBytes(), served.use { it.body!!.bytes() })
    }

    private fun user() = stub.user("ann@example.com")!!

    private fun fields(dashboard: DashboardActivity) = listOf(R.id.editTextFirstName_MyProfileFragment,
        R.id.editTextLastName_MyProfileFragment, R.id.editTextPhoneNumber_MyProfileFragment,
        R.id.editTextBirthday_MyProfileFragment).map { dashboard.view<TextView>(it) }

    /** Signs in, renames the customer on the server only, then drawer header dot menu → My account. */
    private fun openProfile(): DashboardActivity {
        signIn()
        post("edit_userprofile", """{"first_name":"Anna"}""")
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val header = dashboard.navigationView.getHeaderView(0)
        header.findViewById<View>(R.id.btnMenuDot_NavDrawerHeader).performClick()
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.layMenuDot_NavDrawerHeader).visibility)
        header.findViewById<View>(R.id.buttonMyAccount_NavDrawerHeader).performClick()
        waitUntil { dashboard.view<TextView>(R.id.editTextFirstName_MyProfileFragment).text.toString() == "Anna" }
        return dashboard
    }
}
