/*
 * Loads the opening hours of the dispensary the user selected and shows them in an expandable
 * list. onViewCreated starts the request, and createDispensaryHoursRequestModel builds its body
 * from the stored dispensary id. A progress dialog covers the call and is dismissed in each of the
 * four ApiResponse callbacks. On success the reply data is re-serialized, parsed into
 * DispensaryHoursMainResponseModel, copied into arr, and setData binds a new adapter over arr.
 * With no connection no request is sent and a network alert is shown instead.
 */
package com.prirovik.bridgepay.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.DispensaryHoursAdapter
import com.prirovik.bridgepay.data.model.DispensaryHoursMainResponseModel
import com.prirovik.bridgepay.data.model.DispensaryHoursRecords
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.DispensaryPresentor
import com.prirovik.bridgepay.network.requestData.DispensaryHoursRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson
import com.google.gson.JsonObject

class DispensaryHoursFragment : Fragment() {

    /**
     * Backing list handed to the adapter; it is cleared and refilled on each successful reply, so
     * it holds only the latest records.
     */
    var arr = ArrayList<DispensaryHoursRecords>()
    /**
     * Assigned only in setData when at least one record arrived; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapterExpandable: DispensaryHoursAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dispensary_hours, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getDispensaryHoursAPI()
    }

    private fun setData() {

        // With zero records no adapter is created or attached, so the RecyclerView keeps whatever
        // adapter it already had, none on the first load.
        if (arr.size > 0) {
            adapterExpandable = DispensaryHoursAdapter(requireContext(), arr)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_DispensaryHoursFragment).setAdapter(adapterExpandable)
            adapterExpandable.setExpanded(false)
        }
    }

    //**Dispensary Hours API**//
    private fun getDispensaryHoursAPI() {
        // A new dialog is created for each call, so only this request's callbacks can dismiss it.
        val diaProgress = TransparentProgressDialog(requireActivity())
        if (NetworkConnectivity.isConnected(requireActivity())) {
            diaProgress.show()
            DispensaryPresentor.dispensaryHours(
                requireActivity(),
                createDispensaryHoursRequestModel(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        // The reply can come after the user has left this screen.
                        if (view == null) return
                        // The data is first written out as a JsonObject and then read back as the
                        // response model; the !! throws a NullPointerException if the reply has no
                        // data.
                        val strData = Gson().toJson(
                            successResponse?.data!!,
                            JsonObject::class.java
                        )
                        val jsonResponse = Gson().fromJson(
                            strData,
                            DispensaryHoursMainResponseModel::class.java
                        )
                        // Clearing before addAll keeps a repeated request from stacking duplicate
                        // rows.
                        arr.clear()
                        arr.addAll(jsonResponse.records)
                        setData()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()

                        // The alert is shown only while the fragment is attached to a context; the
                        // !! on the message throws if the failure reply has none.
                        if (context!=null) {
                            Utility.showAlert(
                                context!!,
                                resources.getString(R.string.str_alert),
                                objResponse?.message!!
                            )
                        }
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        if (view == null) return
                        // Transport-level failures are only logged under the app name, with
                        // nothing shown to the user.
                        message?.let { Log.e(getString(R.string.app_name), it) }
                    }

                    // The progress dialog is dismissed before the logout helper runs, and the
                    // helper runs only while a context is attached.
                    override fun logoutUser() {
                        diaProgress.dismiss()
                        if (context!=null) {
                            Utility.logoutUser(context!!)
                        }
                        println("User register : LOGOUT User")
                    }
                }
            )
        } else {
            // Offline path: no request is made and the dialog is never shown.
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    /**
     * The request carries the stored selected dispensary id. The !! throws if SharedPref.getInstance
     * returns null.
     */
    fun createDispensaryHoursRequestModel(): DispensaryHoursRequestData {
        return DispensaryHoursRequestData(
            SharedPref.getInstance(requireContext())?.getLongFromSharedPref(
                context?.resources?.getString(
                    R.string.ShP_selected_dispensary_id
                )
            )!!
        )
    }
}
