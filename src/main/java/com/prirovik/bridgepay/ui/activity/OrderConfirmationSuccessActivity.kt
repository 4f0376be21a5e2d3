/*
 * Shows an order confirmation screen. The Okay button routes through onBackPressed, so the button
 * and the Back key leave the same way: the stored cart entry in SharedPref is emptied and
 * DashboardActivity is opened with FLAG_ACTIVITY_CLEAR_TOP and FLAG_ACTIVITY_NEW_TASK.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.utility.SharedPref

class OrderConfirmationSuccessActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirmation_success)
    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.buttonOkay_OrderConfirmationSuccessActivity -> onBackPressed()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Overwrites the saved cart object with an empty string under the ShP_CartObject key.
        SharedPref.getInstance(this@OrderConfirmationSuccessActivity)?.saveStringToSharedPref(getString(R.string.ShP_CartObject), "")
        val intent = Intent(this@OrderConfirmationSuccessActivity, DashboardActivity::class.java);
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }
}
