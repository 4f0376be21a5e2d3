/*
 * Reports whether the device's active network is connected, using the deprecated NetworkInfo API,
 * and shows a fixed no-internet alert through Utility.showAlert.
 */
package com.prirovik.bridgepay.utility

import android.content.Context
import android.net.ConnectivityManager
import com.prirovik.bridgepay.R

class NetworkConnectivity {
    companion object Factory {
        @Suppress("DEPRECATION")
        fun isConnected(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When there is no active network, activeNetworkInfo is null and the == true
            // comparison returns false.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }

        fun showNetworkAlert(context: Context) {
            Utility.showAlert(
                context,
                context.getString(R.string.str_alert),
                context.getString(R.string.str_no_internet_connection)
            )
        }
    }
}
