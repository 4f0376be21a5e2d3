/*
 * Shows a QR code for one payment and polls the server until it reports a final status. onCreate
 * must call getData first, because it fills QRPaymentType, objOrder or objPayNowPayment, and uuid
 * from shared preferences, and all later steps read those fields. The QR text is a '#'-joined
 * field list after a fixed prefix. CryptLib encrypts it with a key from resources, and the result
 * is drawn as a 500 by 500 bitmap. getTransactionStatusAPI then calls itself again from its
 * callbacks until a final status opens TransactionStatusResponseActivity.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.PayNowModel
import com.prirovik.bridgepay.data.model.PendingOrderResponseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.data.model.TransactionStatusResponseModel
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.PaymentPresentor
import com.prirovik.bridgepay.network.requestData.TransactionStatusRequestData
import com.prirovik.bridgepay.utility.CryptLib
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException

class QRCodeActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * Only getData's pay-now branch sets this. It is read only where QRPaymentType is 2, because
     * reading a lateinit property before it is assigned throws.
     */
    lateinit var objPayNowPayment : PayNowModel
    var objOrder : PendingOrderResponseModel = PendingOrderResponseModel()
    /**
     * 1 means a pending order and 2 a pay-now payment. getData sets it before any other method
     * reads it.
     */
    var QRPaymentType : Int = 1
    /**
     * Identifier sent in every status request, copied from the selected order or payment.
     */
    var uuid : String = ""
    var isAPICompleted: Boolean = true
    var handler: Handler = Handler()
    /**
     * Becomes true when status 1 or 2 arrives, and false after status 0 or a failure response.
     */
    var isResponseGet = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_q_r_code)

        // Must run first, because the next three calls read the fields it sets.
        getData()
        setAmountData()
        // The QR code holds the encrypted string, not the plain field list.
        setQRImage(generateQRCodeBitmap(generateQRString()))
        getTransactionStatusAPI()
    }

    /** This function is used to set amount data. **/
    private fun setAmountData() {

        // Any other value leaves the amount text as the layout set it.
        when (QRPaymentType) {
            1 -> {
                // Prefixing an empty string turns the amount into text, whatever its type.
                findViewById<TextView>(R.id.textBPValue_QRCodeActivity).setText("" + objOrder.total_amount)
            }
            2 -> {
                findViewById<TextView>(R.id.textBPValue_QRCodeActivity).setText("" + objPayNowPayment.amount)
            }
            else -> {
            }
        }
    }

    private fun setQRImage(generateQRCode: Bitmap?) {
        findViewById<ImageView>(R.id.imageQR_QRCodeActivity).setImageBitmap(generateQRCode)
    }

    /** Reads the selected order or pay-now payment from shared preferences. **/
    private fun getData() {
        // A missing stored value compares unequal here, so it takes the pay-now branch like any
        // type other than the order type.
        if (SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_QR_Payment_type)).equals(getString(R.string.QR_type_order)))
        {
            QRPaymentType = 1
            // Gson maps the stored JSON for the selected order onto the model, and the uuid used
            // for polling comes from it.
            objOrder = Gson().fromJson(SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_selected_order)),
                PendingOrderResponseModel::class.java)
            uuid = objOrder.uuid
        }
        else
        {
            QRPaymentType = 2
            objPayNowPayment = Gson().fromJson(SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_selected_pay_now)),
                PayNowModel::class.java)
            uuid = objPayNowPayment.uuid
        }
    }

    /** This function is used to generate QR string. **/
    private fun generateQRString(): String {

        // The fields appended below follow this fixed prefix.
        var strQR = getString(R.string.QR_start)

        when (QRPaymentType) {
            1 -> {
                // For example, order_id 12, disp_id 7 and total_amount 50.0 append the order type
                // string followed by #12#7#50.0.
                strQR += getString(R.string.QR_type_order) + "#" + objOrder.order_id + "#" + objOrder.disp_id + "#" + objOrder.total_amount
            }
            2 -> {
                // This value may be null. Concatenating it then inserts the text null into the QR
                // string.
                val strQREmail = SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_LoginUserEmail))
                strQR += getString(R.string.QR_type_pay_now) + "#" + strQREmail + "#" + objPayNowPayment.amount + "#" + objPayNowPayment.uuid
            }
            else -> {
            }
        }

        // The returned cipher text, not strQR, is what generateQRCodeBitmap encodes.
        return CryptLib().encryptPlainTextWithRandomIV(strQR, getString(R.string.AES_KEY))
    }

    /** This function is used generate QR Code Image. **/
    private fun generateQRCodeBitmap(text: String): Bitmap {

        // These are ARGB ints: -0x1000000 is 0xFF000000, opaque black, and -0x1 is 0xFFFFFFFF,
        // opaque white.
        val BLACK = -0x1000000
        val WHITE = -0x1
        val size = 500

        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val writer = MultiFormatWriter()
        try {
            // The matrix is requested at the bitmap's size, so each (x, y) maps to exactly one
            // pixel.
            val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size)

            for (x in 0 until size) {
                for (y in 0 until size) {
                    bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) BLACK else WHITE)
                }
            }
        } catch (e: WriterException) {
            // If encoding fails, the bitmap is still returned, but no code is drawn on it.
            Log.d(getString(R.string.app_name), "generateQRCode: ${e.message}")
        }

        return bitmap
    }

    /** This is used to perform click event. **/
    override fun onClick(v: View?) {
        // Only the toolbar back button is handled, and it behaves like the system back action.
        when (v?.id) {
            R.id.buttonBack_ToolbarBack -> {
                onBackPressed()
            }
        }
    }

    /** This function is used to make API call for get transaction status. **/
    private fun getTransactionStatusAPI() {
        // Each request creates a new dialog. The logout and failure callbacks dismiss it.
        val diaProgress = TransparentProgressDialog(this@QRCodeActivity)
        // When offline, no request is sent and polling ends after the alert.
        if (NetworkConnectivity.isConnected(this@QRCodeActivity))
        {
            PaymentPresentor.getTransactionStatus(this@QRCodeActivity,createTransactionStatusRequestData(),object : ApiResponse {
                override fun logoutUser() {
                    diaProgress.dismiss()
                    // Logging out stops polling.
                    handler.removeCallbacksAndMessages(null)
                }

                override fun success(successResponse: SuccessResponse?) {

                    val objData: JsonElement? = successResponse?.data
                    // The !! throws if the response has no data. The data is serialised back to
                    // JSON and then parsed as the status model.
                    val strData = Gson().toJson(objData!!, JsonObject::class.java)
                    val objDataModel = Gson().fromJson(strData, TransactionStatusResponseModel::class.java)
                    println("Response : $strData")
                    isAPICompleted = true

                    // Status "0" sends the next status request at once. Polling goes on until "1",
                    // "2", any other status, a failure other than notFound or the screen's
                    // destruction ends it.
                    when (objDataModel.order_status) {
                        "0" -> {
                            isResponseGet = false
                            if (!isDestroyed) getTransactionStatusAPI()
                        }
                        "1" -> {
                            isResponseGet = true
                            handler.removeCallbacksAndMessages(null)
                            // Status 1 opens the result screen with key 2 for an order or key 4
                            // for pay-now.
                            val intentStatus = Intent(this@QRCodeActivity, TransactionStatusResponseActivity::class.java)
                            if (QRPaymentType == 1)
                            {
                                intentStatus.putExtra("key",2)
                            }
                            else
                            {
                                intentStatus.putExtra("key",4)
                            }
                            startActivity(intentStatus)
                        }
                        "2" -> {
                            isResponseGet = true
                            handler.removeCallbacksAndMessages(null)
                            // Status 2 opens the result screen with key 1 for an order or key 3
                            // for pay-now.
                            val intentStatus = Intent(this@QRCodeActivity, TransactionStatusResponseActivity::class.java)
                            if (QRPaymentType == 1)
                            {
                                intentStatus.putExtra("key",1)
                            }
                            else
                            {
                                intentStatus.putExtra("key",3)
                            }
                            startActivity(intentStatus)
                        }
                    }
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    isAPICompleted = true
                    isResponseGet = false
                    // Only a notFound code polls again, while the screen lives. Any other failure
                    // code stops polling.
                    if (objResponse?.code != resources.getInteger(R.integer.notFound).toLong())
                    {
                        handler.removeCallbacksAndMessages(null)
                    }
                    else if (!isDestroyed)
                    {
                        getTransactionStatusAPI()
                    }
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (message != null)
                    {
                        // The error text is logged only when one is given.
                        Log.e(getString(R.string.app_name), message)
                    }
                    // A transport-level failure stops polling without sending another request.
                    handler.removeCallbacksAndMessages(null)
                }
            })
        }
        else
        {
            NetworkConnectivity.showNetworkAlert(this)
        }
    }

    /** This function is used to create request data. **/
    fun createTransactionStatusRequestData(): TransactionStatusRequestData {
        // uuid is read at call time, so each request carries the value getData stored.
        return TransactionStatusRequestData(uuid)
    }

}
