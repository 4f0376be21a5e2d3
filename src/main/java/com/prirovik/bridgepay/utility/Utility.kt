/*
 * Holds static helpers for logging out, showing a one-button alert and formatting amounts.
 * logoutUser writes the login flag as false, clears the preference file, drops the singleton and
 * reopens DashboardActivity.
 */
package com.prirovik.bridgepay.utility

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import androidx.core.content.ContextCompat
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import java.text.DecimalFormat

class Utility {
    companion object{
        fun logoutUser(context: Context) {
            val sharedPref = SharedPref.getInstance(context)
            sharedPref?.saveBooleanToSharedPref(context.getString(R.string.ShP_isLogin), false)
            // Clearing also removes the flag written just above, and a missing flag still reads as
            // false by default.
            SharedPref.getInstance(context)!!.clearSharedPref()
            // After setNull, the next getInstance call builds a new SharedPref.
            SharedPref.getInstance(context)!!.setNull()
            val mIntent = Intent(context, DashboardActivity::class.java)
            // CLEAR_TOP closes activities above an existing DashboardActivity, and NEW_TASK allows
            // starting it from a non-activity context.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(mIntent)
        }

        fun showAlert(context: Context, title: String, message: String) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(title)
            alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(
                    context.getString(R.string.str_OK)
                ) { dialog, which ->
                    dialog.dismiss()
                }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            // getButton only returns the button once show() has built the dialog, so the colors
            // are set after showing it.
            val nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

            nbutton.setTextColor(ContextCompat.getColor(context, R.color.blue))
            nbutton.setBackgroundColor(ContextCompat.getColor(context, R.color.white))

        }

        fun decimalNumberFormat(amount:Double):String{
            // Always two decimals, at least one leading digit, and the default locale's separator:
            // 3.1 gives "3.10", 0.5 gives "0.50".
            val formatter = DecimalFormat("0.00")
            return formatter.format(amount)
        }
    }
}
