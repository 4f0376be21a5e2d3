/*
 * Shows the outcome of a payment, choosing the message from the int extra "key". Keys 1 and 3 show
 * success messages for an order payment and a general payment. Keys 2 and 4 show the matching
 * failure messages in red. Leaving, whether by the Okay button or by back, returns to
 * DashboardActivity.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.prirovik.bridgepay.R

class TransactionStatusResponseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_status_response)
        setData()
    }

    private fun setData() {
        // A missing extra defaults to 0, and 0 or any value outside 1–4 leaves the layout's own
        // message text.
        when(intent.getIntExtra("key",0)){

            1 -> {
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).text = getString(R.string.str_msg_order_payment_success)
            }

            2 -> {
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).text = getString(R.string.str_msg_order_payment_fail)
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).setTextColor(resources.getColor(R.color.text_red_color))
            }

            3 -> {
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).text = getString(R.string.str_msg_payment_success)
            }

            4 -> {
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).text = getString(R.string.str_msg_payment_fail)
                findViewById<TextView>(R.id.textStatusMessage_TransactionStatusResponseActivity).setTextColor(resources.getColor(R.color.text_red_color))
            }
        }

    }


    override fun onClick(v: View?) {
        when(v?.id){
            // The Okay button goes through onBackPressed, so it takes the same route to the
            // dashboard.
            R.id.buttonOkay_TransactionStatusResponseActivity -> {

                onBackPressed()
            }
        }
    }

    /**
     * super finishes this screen, then the dashboard starts. FLAG_ACTIVITY_CLEAR_TOP removes
     * activities above an existing dashboard in the task, so back from there does not return to
     * this result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, DashboardActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
