/*
 * Shows a coloured, bold sign-up success message and, after a fixed delay, replaces itself with
 * SignInActivity. The handler field holds the delayed redirect that onCreate posts, and onDestroy
 * clears it.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.customviews.CustomTypefaceSpanTitle

class SignUpSuccessActivity : AppCompatActivity() {

    /**
     * Handler() binds to the Looper of the thread that creates the activity, so the posted
     * redirect runs on that thread.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up_success)
        initViews()
        // After 3000 ms this opens SignInActivity and finishes itself. onDestroy removes the
        // callback, so it does not fire if the user leaves earlier.
        handler.postDelayed({
            val intent = Intent(this@SignUpSuccessActivity, SignInActivity::class.java)
            startActivity(intent)
            finish()
        }, 3000)
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Colours indexes 0 to 5 with std_app_color and 7 to 8 with text_gray_dark_color, leaving
     * index 6 uncoloured, and sets the bold font across the whole string. The string needs at
     * least 9 characters for these offsets, and the !! on getFont throws if the font cannot be
     * loaded.
     */
    private fun initViews() {
        val txt = getString(R.string.str_signup_success_message)
        val textSpan = SpannableStringBuilder(txt)

        var color = ContextCompat.getColor(this, R.color.std_app_color)
        textSpan.setSpan(ForegroundColorSpan(color), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        color = ContextCompat.getColor(this, R.color.text_gray_dark_color)
        textSpan.setSpan(ForegroundColorSpan(color), 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // ResourcesCompat
        val fontBold: Typeface = ResourcesCompat.getFont(this, R.font.font_bold)!!
        textSpan.setSpan(
            CustomTypefaceSpanTitle("", fontBold), 0, textSpan.length, 0
        )
        val textSuccessMessage: TextView = findViewById(
            R.id.textSuccessMessage_SignUpSuccessActivity
        )
        textSuccessMessage.setText(textSpan)
    }
}
