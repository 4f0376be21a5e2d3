/*
 * Shows the top-up confirmation built from the amount string passed by TopUpBridgePayActivity. The
 * amount part is coloured with the app colour and set in bold. The okay button closes this task's
 * activities and opens DashboardActivity.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.customviews.CustomTypefaceSpanTitle

class TopUpSuccesFailureActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_up_succes_failure)

        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.buttonBack_ToolbarBack).visibility = View.GONE

        // If the extra is missing, getStringExtra returns null and the concatenation inserts the
        // text "null".
        val amount = intent.getStringExtra(getString(R.string.str_obj))
        // No space is placed between the currency string and the amount, unlike the labels in
        // TopUpBridgePayActivity.
        val strMsg = getString(R.string.str_topup_success_msg1)+" "+getString(R.string.str_bp)+amount+" "+getString(R.string.str_topup_success_msg2)
        setSpanTextMessage(strMsg)
    }

    //Set color and bold font of the price area between the two message parts
    private fun setSpanTextMessage(message: String)
    {
        val spanText: Spannable = SpannableStringBuilder(message)
        // The span runs from just past the first part's trailing space up to where the second part
        // begins. For example, a 10-character first part, 2-character currency, "20.0" and an
        // 8-character second part give a 26-character message and the range 11 to 18. That range
        // covers the currency, the amount and the space after it.
        spanText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.std_app_color)),
            getString(R.string.str_topup_success_msg1).length+1, spanText.length-getString(R.string.str_topup_success_msg2).length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // This uses the same range as the colour span, so colour and bold apply to exactly the
        // same characters.
        spanText.setSpan(
            CustomTypefaceSpanTitle("", ResourcesCompat.getFont(this, R.font.font_bold)!!),
            getString(R.string.str_topup_success_msg1).length+1, spanText.length-getString(R.string.str_topup_success_msg2).length, 0
        )
        findViewById<TextView>(R.id.textTopupStatusMessage_TopUpSuccesFailureActivity).text = spanText
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.buttonOkay_TopUpSuccesFailureActivity->{
                // finishAffinity closes this activity and those below it in the same task, so the
                // dashboard starts without the top-up screens beneath it.
                finishAffinity()
                startActivity(Intent(this, DashboardActivity::class.java))
            }
        }
    }
}
