package com.prirovik.bridgepay.utility

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import com.prirovik.bridgepay.R

class NetworkConnectivity {
    companion object Factory {
        @Suppress("DEPRECATION")
        fun isConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        fun showNetworkAlert(context: Context) {
            val alertDialogBuilder = AlertDialog.Builder(context)
            alertDialogBuilder.setTitle(context.getString(R.string.str_alert))
            alertDialogBuilder
                .setMessage(context.getString(R.string.str_no_internet_connection))
                .setCancelable(false)
                .setPositiveButton(
                    context.getString(R.string.str_OK)
                ) { dialog, which ->
                    dialog.dismiss()
                }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
            val nbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)

            nbutton.setTextColor(ContextCompat.getColor(context, R.color.blue))
            nbutton.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
