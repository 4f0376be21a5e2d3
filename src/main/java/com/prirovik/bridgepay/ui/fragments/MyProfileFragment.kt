/*
 * Shows the signed-in user's profile, lets them edit name, phone and birthday, and uploads a new
 * profile picture from the camera or gallery. On view creation the fields are filled from the user
 * JSON cached in shared preferences, then refreshed from the server. Saving validates the fields,
 * sends an update, and on success writes the new values into objUser and back to preferences. A
 * picture goes from the picker dialog, through onActivityResult, to a byte array and a multipart
 * upload, followed by a fresh details fetch. objUser is shared by every callback, so it must be
 * loaded before any request starts.
 */
package com.prirovik.bridgepay.ui.fragments

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.LoginUserModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.network.requestData.UpdateUserProfileRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.Picasso
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Calendar
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Each accessor runs requireView().findViewById on every read, so it only works while the fragment
 * has a view. Outside that window requireView throws IllegalStateException, which is why the
 * network callbacks check view before touching them.
 */
private val MyProfileFragment.buttonSave_MyProfileFragment: android.view.View get() = requireView().findViewById(R.id.buttonSave_MyProfileFragment)
private val MyProfileFragment.buttonEditImageProfile_MyProfileFragment: android.view.View get() = requireView().findViewById(R.id.buttonEditImageProfile_MyProfileFragment)
private val MyProfileFragment.editTextBirthday_MyProfileFragment: android.widget.TextView get() = requireView().findViewById(R.id.editTextBirthday_MyProfileFragment)
private val MyProfileFragment.editTextFirstName_MyProfileFragment: android.widget.EditText get() = requireView().findViewById(R.id.editTextFirstName_MyProfileFragment)
private val MyProfileFragment.editTextLastName_MyProfileFragment: android.widget.EditText get() = requireView().findViewById(R.id.editTextLastName_MyProfileFragment)
private val MyProfileFragment.editTextPhoneNumber_MyProfileFragment: android.widget.EditText get() = requireView().findViewById(R.id.editTextPhoneNumber_MyProfileFragment)
private val MyProfileFragment.textEmail_MyProfileFragment: android.widget.TextView get() = requireView().findViewById(R.id.textEmail_MyProfileFragment)
private val MyProfileFragment.imageProfile_MyProfileFragment: android.widget.ImageView get() = requireView().findViewById(R.id.imageProfile_MyProfileFragment)

class MyProfileFragment : Fragment(),View.OnClickListener {
    private var selectedImageUri: Uri? = null

    // Birthday picker state. month is zero-based, as Calendar and DatePicker use it, so 0 means
    // January; yearDOB doubles as the "not yet opened" flag.
    var yearDOB = 0
    var month = 0
    var day = 0

    // Filled by getLocalUserData and then mutated by the network callbacks, which persist it
    // again. Reading it before onViewCreated throws UninitializedPropertyAccessException.
    lateinit var objUser : LoginUserModel

    // Passed to startActivityForResult and matched in onActivityResult to tell a gallery result
    // from a camera result.
    companion object {
        const val REQUEST_CODE_PICK_IMAGE = 101
        const val REQUEST_CODE_CAPTURE_IMAGE = 102
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Must come before getUserDetailsAPI, because that request's success handler copies fields
        // into objUser and would fail if it were not yet initialized.
        getLocalUserData()
        getUserDetailsAPI()
    }

    private fun initView() {
        buttonSave_MyProfileFragment.setOnClickListener(this)
        editTextBirthday_MyProfileFragment.setOnClickListener(this)
        buttonEditImageProfile_MyProfileFragment.setOnClickListener(this)
    }

    private fun getLocalUserData() {
        // Parses the user JSON that sign-in saved under this key; the screen relies on that entry
        // existing.
        objUser = Gson().fromJson(
            SharedPref.getInstance(requireActivity())?.getStringFromSharedPref(
                getString(
                    R.string.ShP_isLoginUserDetails))
            ,LoginUserModel::class.java)

        setUIData()
    }

    private fun getUserDetailsAPI() {
        // Created on every call but only shown when a connection exists, so the offline branch
        // never has to dismiss it.
        val diaProgress = TransparentProgressDialog(requireContext())
        if(NetworkConnectivity.isConnected(requireContext())){
            diaProgress.show()
            UserAccountPresenter.getUserDetails(requireContext(), object : ApiResponse{
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // The reply can come after the user has left this screen.
                    if (view == null) return

                    // Re-serialises the response data and parses it as LoginUserModel. Only the
                    // five fields below are copied, so anything else, such as email, keeps its
                    // cached value.
                    val strData = Gson().toJson(objResponse?.data!!, JsonObject::class.java)

                    var tempObjUser = Gson().fromJson(strData, LoginUserModel::class.java)

                    objUser.first_name =  tempObjUser.first_name
                    objUser.last_name =  tempObjUser.last_name
                    objUser.mobile =  tempObjUser.mobile
                    objUser.dob =  tempObjUser.dob
                    objUser.profile_image =  tempObjUser.profile_image

                    // Three preference writes follow: the display name as "first last", the image
                    // URL, and the whole user JSON. The last one lets the next getLocalUserData
                    // start from the refreshed values.
                    SharedPref.getInstance(requireActivity())?.saveStringToSharedPref(
                        getString(R.string.ShP_LoginUserName),
                        objUser.first_name+" "+objUser.last_name
                    )

                    SharedPref.getInstance(requireActivity())?.saveStringToSharedPref(
                        getString(R.string.ShP_LoginUserImage),
                        objUser.profile_image
                    )

                    SharedPref.getInstance(requireActivity())?.saveStringToSharedPref(
                        getString(R.string.ShP_isLoginUserDetails),
                        Gson().toJson(objUser)
                    )

                    setUIData()

                }

                // The cached values stay on screen and no message is shown.
                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                }

                override fun failureAPI(apiName: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    if (apiName != null) {
                        Log.e(getString(R.string.app_name), apiName)
                    }
                }

                // activity?.let skips the logout when the fragment is already detached, instead of
                // throwing as requireActivity would.
                override fun logoutUser() {
                    diaProgress.dismiss()
                    activity?.let { Utility.logoutUser(it) }
                }

            })
        }
        else{
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    // Overwrites whatever the user has typed, so a refresh that arrives mid-edit replaces the
    // edits. The picture is only requested when the URL is non-empty; otherwise the ImageView
    // keeps its current image.
    fun setUIData(){
        editTextFirstName_MyProfileFragment.setText(objUser.first_name)
        editTextLastName_MyProfileFragment.setText(objUser.last_name)
        editTextPhoneNumber_MyProfileFragment.setText(objUser.mobile)
        textEmail_MyProfileFragment.text=objUser.email
        editTextBirthday_MyProfileFragment.text=objUser.dob
        if(objUser.profile_image.length>0){
            Picasso.get()
                .load(objUser.profile_image)
                .placeholder(R.drawable.icon_default)
                .into(imageProfile_MyProfileFragment)

        }
    }

    // Dispatches by view id; these three ids are the views registered in initView.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.buttonSave_MyProfileFragment -> {
                isValid().let {
                    if (it)
                        updateUserDetailsAPI()
                }
            }
            R.id.editTextBirthday_MyProfileFragment -> {
                selectDate()
            }
            R.id.buttonEditImageProfile_MyProfileFragment -> {
                openImagePickerDialog()

            }
        }
    }

    // Made non-cancelable, so back and outside taps do nothing. Only the camera or gallery row
    // closes it, and each row then starts its intent.
    fun openImagePickerDialog() {
        val view = layoutInflater.inflate(R.layout.dia_image_picker, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()

        val layCamera : LinearLayout? = dialog.findViewById(R.id.layCamera_ImagePickDialog)
        val layGallery : LinearLayout? = dialog.findViewById(R.id.layGallery_ImagePickDialog)

        layCamera?.setOnClickListener {
            dialog.dismiss()
            openImageCapture()
        }
        layGallery?.setOnClickListener {
            dialog.dismiss()
            openImageChooser()
        }
    }

    // Checks run in order and stop at the first failure, so only one error shows at a time. The
    // phone must match the length in the phone_number_length resource after trimming; trim removes
    // only outer spaces, so " 12345 " counts as 5 but "123 45" counts as 6. An empty birthday gets
    // a Toast, since that field is a TextView filled only by the picker.
    private fun isValid() : Boolean{
        if (editTextFirstName_MyProfileFragment.text.toString().trim().isEmpty()) {
            editTextFirstName_MyProfileFragment.error =
                getString(R.string.str_error_field_should_not_be_empty)
            return false
        }
        if (editTextLastName_MyProfileFragment.text.toString().trim().isEmpty()) {
            editTextLastName_MyProfileFragment.error =
                getString(R.string.str_error_field_should_not_be_empty)
            return false
        }
        if (editTextPhoneNumber_MyProfileFragment.text.toString().trim().isEmpty()) {
            editTextPhoneNumber_MyProfileFragment.error =
                getString(R.string.str_error_field_should_not_be_empty)
            return false
        }
        if (editTextBirthday_MyProfileFragment.text.toString().trim().isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.str_error_please_select_dob),Toast.LENGTH_SHORT).show()
            return false
        }

        if(editTextPhoneNumber_MyProfileFragment.text.toString().trim().length!= resources.getInteger(R.integer.phone_number_length)) {
            editTextPhoneNumber_MyProfileFragment.error =
                getString(R.string.str_error_not_valid_phone_number)
            return false
        }

        return true
    }

    private fun selectDate() {
        val calendar = Calendar.getInstance()
        // yearDOB is 0 only until the picker first opens, five years before today. Later opens
        // start from the last picked date, if any.
        if (yearDOB == 0) {
            calendar.add(Calendar.YEAR, -5)
            yearDOB = calendar.get(Calendar.YEAR)
            month = calendar[Calendar.MONTH]
            day = calendar[Calendar.DAY_OF_MONTH]
        }
        val onDateSetListener =
            DatePickerDialog.OnDateSetListener { view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int ->
                yearDOB = year
                month = monthOfYear
                day = dayOfMonth
                val customFormat = DecimalFormat("00")
                customFormat.roundingMode = RoundingMode.DOWN
                editTextBirthday_MyProfileFragment.setError(null)
                // monthOfYear is zero-based, so one is added before formatting. For 7 March 2001
                // the picker gives 2 and 7, and DecimalFormat("00") pads them to "2001-03-07".
                // Values are whole numbers, so the rounding mode never changes them.
                editTextBirthday_MyProfileFragment.text = ("$year" + "-" + customFormat.format(monthOfYear + 1.toDouble()) + "-" + customFormat.format(
                    dayOfMonth.toDouble()
                ))
            }
        val datePickerDialog = DatePickerDialog(
            requireActivity(),
            onDateSetListener, yearDOB, month, day
        )
        datePickerDialog.show()
    }


    // The payload is built once and captured by the callback, so success stores exactly what was
    // sent even if the fields change while the request runs.
    private fun updateUserDetailsAPI() {
        val diaProgress = TransparentProgressDialog(requireContext())
        if(NetworkConnectivity.isConnected(requireContext())){
            diaProgress.show()

            val objRequest = createUpdateUserRequestPayload()


            UserAccountPresenter.updateUserProfileDetails(requireActivity(), objRequest, object : ApiResponse{
                override fun success(objResponse: SuccessResponse?) {
                    // The reply can come after the user has left this screen.
                    if (view == null) {
                        diaProgress.dismiss()
                        return
                    }

                    // Only the four sent fields are copied; profile_image and the cached image
                    // preference stay as they were.
                    objUser.first_name=objRequest.first_name
                    objUser.last_name=objRequest.last_name
                    objUser.mobile=objRequest.mobile
                    objUser.dob=objRequest.dob

                    SharedPref.getInstance(requireActivity())?.saveStringToSharedPref(
                        getString(R.string.ShP_LoginUserName),
                        objUser.first_name+" "+objUser.last_name
                    )

                    SharedPref.getInstance(requireActivity())?.saveStringToSharedPref(
                        getString(R.string.ShP_isLoginUserDetails),
                        Gson().toJson(objUser)
                    )

                    // Dismissed only after the preference writes, so the spinner covers the whole
                    // update.
                    diaProgress.dismiss()
                    profileUpdateSuccessDialog(
                        requireActivity().getString(
                            R.string.str_msg_profile_updated_success
                        )
                    )
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    Utility.showAlert(
                        requireActivity(), getString(R.string.str_alert),
                        objResponse?.message!!
                    )
                }

                override fun failureAPI(apiName: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    if (apiName != null) {
                        Log.e(getString(R.string.app_name), apiName)
                    }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    activity?.let { Utility.logoutUser(it) }
                    println("User register : LOGOUT User")
                }

            })

        }else{
            NetworkConnectivity.showNetworkAlert(requireContext())
        }
    }

    // Sends the raw field text; unlike isValid, it does not trim.
    fun createUpdateUserRequestPayload() : UpdateUserProfileRequestData{
        val firstName = editTextFirstName_MyProfileFragment.text.toString()
        val lastName = editTextLastName_MyProfileFragment.text.toString()
        val phone = editTextPhoneNumber_MyProfileFragment.text.toString()
        val dob = editTextBirthday_MyProfileFragment.text.toString()

        return UpdateUserProfileRequestData(firstName,lastName,phone,dob)
    }

    // Shared by the text update and the image upload. The sheet cannot be cancelled by the user
    // and closes itself 2000 ms later through a Handler on the calling thread's looper.
    private fun profileUpdateSuccessDialog(msg : String) {
        val view = layoutInflater.inflate(R.layout.dialog_success, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()

        val txtMsg : TextView? = dialog.findViewById(R.id.textMessage_SuccessDialog)
        txtMsg?.text = msg

        Handler().postDelayed({
            dialog.dismiss()
        }, 2000)

    }
    // Function to open image chooser
    private fun openImageChooser() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        intent.putExtra(
            Intent.EXTRA_MIME_TYPES, arrayOf(
                "image/jpeg",
                "image/png"
            )
        )
        startActivityForResult(
            intent,
            REQUEST_CODE_PICK_IMAGE
        )
    }

    // Function to open image capture
    private fun openImageCapture() {
        // Without EXTRA_OUTPUT, the camera app returns only a small thumbnail Bitmap under the
        // "data" extra, which is what onActivityResult reads.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(
            intent, REQUEST_CODE_CAPTURE_IMAGE
        );
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picks are ignored, leaving the image and server state as they were.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_PICK_IMAGE -> {
                    selectedImageUri = data?.data
                    // Shows the chosen image right away, before the upload finishes.
                    imageProfile_MyProfileFragment.setImageURI(selectedImageUri)

                    val iStream =
                        activity?.contentResolver?.openInputStream(data!!.data!!)
                    // use closes the stream after getBytes has read the whole image into memory.
                    val inputData = iStream!!.use { getBytes(it) }

                    if (inputData != null) {
                        updateUserProfileImageAPI(inputData)
                    }
                }

                REQUEST_CODE_CAPTURE_IMAGE -> {
                    // The thumbnail is shown, then re-encoded to JPEG bytes through
                    // bitmap2InputStream so it follows the same upload path as a gallery image.
                    imageProfile_MyProfileFragment.setImageBitmap(data?.extras?.get("data") as Bitmap)
                    val iStream : InputStream? = bitmap2InputStream( data?.extras?.get("data") as Bitmap)
                    var inputData : ByteArray? = getBytes(iStream!!)

                    if (inputData != null) {
                        updateUserProfileImageAPI(inputData)
                    }
                }
            }
        }
    }

    // Compresses the bitmap to JPEG at quality 100 into memory and wraps the resulting bytes in a
    // readable stream.
    fun bitmap2InputStream(bm: Bitmap): InputStream? {
        val baos = ByteArrayOutputStream()
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        return ByteArrayInputStream(baos.toByteArray())
    }
    // Copies the stream in 1024-byte chunks until read returns -1, then replaces buf with the
    // collected bytes. A 2500-byte stream is read as 1024, 1024 and 452 bytes, giving a 2500-byte
    // result. The returned array is always non-null, and an empty stream gives an empty array.
    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray? {
        var len: Int
        var size = 1024
        var buf: ByteArray

        ByteArrayOutputStream().use { byteBuff ->
            buf = ByteArray(size)
            while (inputStream.read(buf).also { len = it } != -1)
                byteBuff.write(buf, 0, len)
            buf = byteBuff.toByteArray()
        }

        return buf
    }

    // Sends the bytes as a multipart part in the "image" form field, named image.jpg and typed
    // image/jpeg whichever source they came from.
    private fun updateUserProfileImageAPI(imageBytes : ByteArray) {
        val diaProgress = TransparentProgressDialog(requireContext())
        if(NetworkConnectivity.isConnected(requireContext())){
            diaProgress.show()

            val requestBody: RequestBody = RequestBody.create("image/jpeg".toMediaTypeOrNull(), imageBytes)
            val image: MultipartBody.Part = MultipartBody.Part.createFormData("image", "image.jpg", requestBody)

            UserAccountPresenter.updateUserProfileImage(requireActivity(), image, object : ApiResponse{
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    profileUpdateSuccessDialog(
                        getString(
                            R.string.str_msg_profile_image_updated_success
                        )
                    )
                    // Re-fetches the details so the new profile_image URL is cached and loaded
                    // into the view. That request shows its own progress dialog while the success
                    // sheet is still open.
                    getUserDetailsAPI()
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    Utility.showAlert(
                        requireActivity(), getString(R.string.str_alert),
                        objResponse?.message!!
                    )
                }

                override fun failureAPI(apiName: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    if (apiName != null) {
                        Log.e(getString(R.string.app_name), apiName)
                    }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    activity?.let { Utility.logoutUser(it) }
                    println("User register : LOGOUT User")
                }

            })

        }else{
            NetworkConnectivity.showNetworkAlert(requireContext())
        }
    }
}
