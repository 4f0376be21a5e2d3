/*
 * Collects a street address, a second address line, city, state and zip, checks that none is
 * empty, and sends them through AddressPresentor.addAddress. onClick sends the toolbar cancel
 * button back and sends the add button through isValid and then addAddressAPI, which builds its
 * request from the same fields with createAddAddressRequest. Every API callback first dismisses
 * the progress dialog. Success saves a boolean flag in SharedPref and closes the screen. Failures
 * show an alert, and a logout callback passes control to Utility.logoutUser.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.AddressPresentor
import com.prirovik.bridgepay.network.requestData.AddressAddRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest

class AddAddressActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var locationRequest : LocationRequest
    private lateinit var locationCallback : LocationCallback
    private var fusedLocationClient: FusedLocationProviderClient? =
        null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView runs, because initView looks up toolbar
        // views by id, and findViewById returns null until setContentView has run.
        setContentView(R.layout.activity_add_address)

        initView()
    }

    private fun initView() {
        // Hides the toolbar's app-name image and shows a text title in its place, so the shared
        // toolbar layout carries this screen's heading.
        findViewById<ImageView>(R.id.imageAppName_ToolbarCancelButton).visibility = View.GONE
        findViewById<TextView>(R.id.textTitle_ToolbarCancelButton).visibility = View.VISIBLE
        findViewById<TextView>(R.id.textTitle_ToolbarCancelButton).text =
            getString(R.string.str_tlt_add_new_address)




    }

    /*add address api call*/
    private fun addAddressAPI() {
        // The dialog is created before the connectivity check but shown only when a request is
        // actually sent. Each callback then dismisses it.
        val diaProgress = TransparentProgressDialog(this@AddAddressActivity)
        // When there is no connection, only the network alert is shown, and no request is made.
        if (NetworkConnectivity.isConnected(this@AddAddressActivity)) {
            diaProgress.show()
            AddressPresentor.addAddress(this@AddAddressActivity,
                    createAddAddressRequest(),
                    object : ApiResponse {
                        override fun success(objResponse: SuccessResponse?) {
                            diaProgress.dismiss()
                            // Saves true under the ShP_UserAddressAdded key before leaving, so the
                            // fact that an address was added outlives this activity.
                            SharedPref.getInstance(this@AddAddressActivity)
                                    ?.saveBooleanToSharedPref(getString(R.string.ShP_UserAddressAdded), true)
                            onBackPressed()
                        }

                        // A failure reported by the server shows the message carried in the
                        // response body, rather than the generic request-failed text.
                        override fun failure(objResponse: SuccessResponse?) {
                            diaProgress.dismiss()
                            Utility.showAlert(
                                    this@AddAddressActivity,
                                    getString(R.string.str_alert),
                                    objResponse?.message!!
                            )

                        }

                        // A transport failure or an unexpected HTTP status is logged, and the user is told the
                        // request failed.
                        override fun failureAPI(message: String?) {
                            diaProgress.dismiss()
                            if (message != null) {
                                Log.e(getString(R.string.app_name), message)
                            }
                            Utility.showAlert(this@AddAddressActivity, getString(R.string.str_alert), getString(R.string.str_error_request_failed))
                        }

                        override fun logoutUser() {
                            // The dialog is dismissed before Utility.logoutUser takes over, so the
                            // dialog is not left attached to this activity.
                            diaProgress.dismiss()
                            Utility.logoutUser(this@AddAddressActivity)
                            println("User register : LOGOUT User")
                        }

                    })
        } else {
            NetworkConnectivity.showNetworkAlert(
                    this@AddAddressActivity
            )
        }
    }

    /*create add address request data*/
    private fun createAddAddressRequest(): AddressAddRequestData {
        // The fields are read exactly as typed, with no trimming. They are passed by position, so
        // their order must match the parameter order of the AddressAddRequestData constructor.
        var strStreetAddress =
                findViewById<EditText>(R.id.editTextStreetAddress_AddAddressLayout).text.toString()
        var strStreetAddressContd =
                findViewById<EditText>(R.id.editTextStreetAddressContd_AddAddressLayout).text.toString()
        var strCity =
                findViewById<EditText>(R.id.editTextCity_AddAddressLayout).text.toString()
        var strState =
                findViewById<EditText>(R.id.editTextState_AddAddressLayout).text.toString()
        var strZip =
                findViewById<EditText>(R.id.editTextZip_AddAddressLayout).text.toString()


        return AddressAddRequestData(
                strStreetAddress,
                strStreetAddressContd,
                strCity,
                strState,
                strZip,
        )
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view gives a null id that matches no branch, and the click is
        // ignored.
        when (v?.id) {
            R.id.textCancelButton_ToolbarCancelButton -> {
                onBackPressed()
            }
            R.id.buttonAddCard_AddAddressActivity -> {
                // The request is sent only when all five fields pass validation. Otherwise nothing
                // is sent, and the first empty field shows an error.
                if (isValid()) {
                    addAddressAPI()
                }
            }
        }
    }

    fun isValid(): Boolean {
        // The fields are checked top to bottom, and checking stops at the first empty one, so only
        // that field gets an error. For example, if both city and zip are empty, only city is
        // flagged. A field holding only spaces has a length above zero and passes.
        if (findViewById<EditText>(R.id.editTextStreetAddress_AddAddressLayout).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextStreetAddress_AddAddressLayout).error =
                    getString(R.string.str_error_field_should_not_be_empty)
            return false
        } else if (findViewById<EditText>(R.id.editTextStreetAddressContd_AddAddressLayout).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextStreetAddressContd_AddAddressLayout).error =
                    getString(R.string.str_error_field_should_not_be_empty)
            return false
        } else if (findViewById<EditText>(R.id.editTextCity_AddAddressLayout).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextCity_AddAddressLayout).error =
                    getString(R.string.str_error_field_should_not_be_empty)
            return false
        } else if (findViewById<EditText>(R.id.editTextState_AddAddressLayout).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextState_AddAddressLayout).error =
                    getString(R.string.str_error_field_should_not_be_empty)
            return false
        } else if (findViewById<EditText>(R.id.editTextZip_AddAddressLayout).text.toString().length <= 0) {
            findViewById<EditText>(R.id.editTextZip_AddAddressLayout).error =
                    getString(R.string.str_error_field_should_not_be_empty)
            return false
        } else {
            return true
        }
    }
}
