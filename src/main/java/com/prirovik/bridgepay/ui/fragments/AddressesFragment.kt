/*
 * Shows the user's saved addresses in a paged list and lets them add, edit, remove or mark one as
 * primary through server calls. onViewCreated builds the list, attaches a scroll listener that
 * pulls the next page, and fetches the first page. Each page is appended to arrAddress, the list
 * the adapter renders, and the primary, edit and remove callbacks later change that same list in
 * place. Paging is tracked by pageStart, recordLength and totalRecords, while lastSelectedAddress
 * holds the index of the item flagged primary. A shared-preference flag, cleared on creation and
 * checked in onResume, makes the screen drop its list and reload from the first page.
 */
package com.prirovik.bridgepay.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.AddressListAdapter
import com.prirovik.bridgepay.data.model.AddressListMainResponseModel
import com.prirovik.bridgepay.data.model.AddressModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.AddressSelectionListener
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.AddressPresentor
import com.prirovik.bridgepay.network.requestData.AddressEditRequestData
import com.prirovik.bridgepay.network.requestData.AddressListRequestData
import com.prirovik.bridgepay.network.requestData.AddressPrimaryAddressUpdateRequestData
import com.prirovik.bridgepay.network.requestData.AddressRemoveRequestData
import com.prirovik.bridgepay.ui.activity.AddAddressActivity
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Acts as the click listener for the add button and as the AddressSelectionListener handed to the
 * adapter, so row taps and edit requests come back to this fragment.
 */
class AddressesFragment : Fragment(), View.OnClickListener, AddressSelectionListener {
    /**
     * Offset sent with each list request. It grows by recordLength after every successful page,
     * drops by one per removed address and goes back to 0 in onResume.
     */
    var pageStart = 0L
    /**
     * The server's recordsTotal from the latest list response. The scroll listener compares it
     * with the loaded count to decide whether another page exists.
     */
    var totalRecords = 0L
    /**
     * This same instance is passed to the adapter, so every change here is followed by
     * notifyDataSetChanged rather than by handing over a new list.
     */
    var arrAddress = ArrayList<AddressModel>()
    var recordLength = 10
    /**
     * Set to false when a page comes back empty and back to true when onResume reloads.
     */
    var isMoreAddressAvailable: Boolean = true
    /**
     * Guards only the list fetch. It is set true before the request and false in each of its four
     * callbacks, so scrolling cannot queue a second page request.
     */
    var isAPIInProgress: Boolean = false
    /**
     * Created in setAdapter. Every callback that touches it relies on setAdapter having run in
     * onViewCreated first.
     */
    lateinit var adapter: AddressListAdapter
    /**
     * Index in arrAddress of the primary address, or -1 when none is known. The primary toggle
     * uses it to clear the old flag.
     */
    var lastSelectedAddress = -1

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_addresses, container, false)
    }

    /**
     * The adapter must exist before the scroll listener and the first fetch, because their
     * callbacks call notifyDataSetChanged and checkData on it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setAdapter()
        recyclerviewLoadMoreFunctionality()
        getAddressListDataAPI()

        // onResume runs after this, so clearing the flag here stops the first onResume from
        // triggering a second load of the page just requested.
        SharedPref.getInstance(requireContext())?.saveBooleanToSharedPref(getString(R.string.ShP_UserAddressAdded), false)
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.buttonAddNewAddress_AddressFragment).setOnClickListener(this)
    }

    /**
     * Binds the adapter with this fragment as its listener. setRVLayoutManager then installs a
     * fresh LinearLayoutManager in place of the one set here and marks the list as fixed size.
     */
    fun setAdapter() {
        adapter = AddressListAdapter(requireContext(), this, arrAddress)
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).layoutManager = LinearLayoutManager(getContext())
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).adapter = adapter
        setRVLayoutManager()
    }

    fun setRVLayoutManager() {
        val layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).setHasFixedSize(true)
    }

    fun recyclerviewLoadMoreFunctionality() {
        // One listener at a time: a reload after adding an address comes back here.
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The next page is fetched only when the list cannot scroll further down, the
                // server reported more records than are loaded and no page request is pending.
                // Before the first response totalRecords is 0, so scrolling alone cannot trigger a
                // fetch. With 25 total and 20 loaded, another page is requested.
                if (!recyclerView.canScrollVertically(1) && totalRecords > arrAddress.size && !isAPIInProgress) {
                    getAddressListDataAPI()
                }
            }
        })
    }

    /**
     * A new progress dialog is created on each call. When offline, only the network alert appears,
     * no request is sent and isAPIInProgress stays false.
     */
    private fun getAddressListDataAPI() {
        val diaProgress = TransparentProgressDialog(getContext())

        if (NetworkConnectivity.isConnected(requireContext())) {
            diaProgress.show()
            isAPIInProgress = true
            val request = createAddressListRequestData()
            AddressPresentor.getAddressList(requireContext(), request, object : ApiResponse {
                override fun success(objResponse: SuccessResponse?) {
                    try {
                        diaProgress.dismiss()
                    } catch (e: Exception) {
                    }
                    isAPIInProgress = false
                    // The reply can come after the user has left this screen.
                    if (view == null) return

                    // Handle response
                    val objRespo: AddressListMainResponseModel =
                            Gson().fromJson(Gson().toJson(objResponse?.data!!, JsonObject::class.java), AddressListMainResponseModel::class.java)
                    // The response data has been re-serialised to JSON and parsed into the model
                    // above. The data!! there throws if the response carries no data.
                    totalRecords = objRespo.recordsTotal
                    // The offset grows by the page size however many records came back. After the
                    // first page, pageStart is 10 and the next request asks for records from 10.
                    pageStart += (recordLength)

                    if (objRespo.records.size > 0) {
                        // When the list already holds as many items as the server reports, the
                        // page is not added again. With a total of 10 and 10 loaded, the new
                        // records are ignored.
                        if (totalRecords == arrAddress.size.toLong()) {
                        } else {
                            arrAddress.addAll(objRespo.records)
                        }

                        // The scan starts at index 0 and the first item whose is_primary is "1"
                        // becomes lastSelectedAddress. If none matches, the previous index is kept.
                        for (i in 0..arrAddress.size - 1) {
                            if (arrAddress.get(i).is_primary.equals("1")) {
                                lastSelectedAddress = i
                                break
                            }
                        }
                    } else {
                        // An empty page stops the load-more state and shows a toast. The adapter
                        // is still notified, and checkData still runs below.
                        isMoreAddressAvailable = false
                        Toast.makeText(getContext(), getString(R.string.msg_no_more_data_available), Toast.LENGTH_SHORT).show()
                    }
                    // checkData swaps between the empty-state layout and the list according to the
                    // adapter's item count after this update.
                    adapter.notifyDataSetChanged()
                    checkData()
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    if (view == null) return
                    // The not-found code from resources is compared as a Long. A not-found answer
                    // to a later page leaves the items already loaded on screen.
                    if (objResponse?.code == resources.getInteger(R.integer.notFound).toLong()) {
                        // only show if adapter is empty
                        if (adapter.itemCount <= 0) {
                            requireView().findViewById<LinearLayout>(R.id.layNoAddress_AddressesFragment).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).visibility = View.GONE
                        }
                    } else {
                        // Any other failure code shows the server's message in an alert. The
                        // message!! throws if the response has no message.
                        Utility.showAlert(getContext()!!, getString(R.string.str_alert), objResponse?.message!!)
                    }
                }

                // Transport-level failures are only logged under the app name, and nothing changes
                // on screen.
                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    if (view == null) return
                    message?.let {
                        Log.e(getString(R.string.app_name), it)
                    }
                }

                // Unlike the other callbacks, this one does not check for a view; it reaches
                // Utility.logoutUser only while a context is still attached.
                override fun logoutUser() {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    getContext()?.let { Utility.logoutUser(it) }
                    println("User register : LOGOUT User")
                }
            })
        } else {
            NetworkConnectivity.showNetworkAlert(requireContext())
        }
    }

    /**
     * Built from the current paging state. The second page, for example, is requested as (10, 10).
     */
    fun createAddressListRequestData(): AddressListRequestData {
        return AddressListRequestData(pageStart, recordLength)
    }

    /**
     * Only the add button is handled. The list refreshes on return only if the shared-preference
     * flag is true when onResume runs.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonAddNewAddress_AddressFragment -> {
                startActivity(Intent(getContext(), AddAddressActivity::class.java))
            }
        }
    }

    /**
     * A tap on a row asks the server to make that address the primary one.
     */
    override fun onAddressClick(item: AddressModel, position: Int) {
        setPrimaryAddressAPI(item, position)
    }

    override fun onEdit(item: AddressModel, position: Int) {
        showAddressEditDialog(item, position)
    }

    /**
     * The local list is changed only after the server accepts the new primary, so a failure leaves
     * the old flag in place.
     */
    fun setPrimaryAddressAPI(objSelAddress: AddressModel, position: Int) {
        val diaProgress = TransparentProgressDialog(requireActivity())

        if (NetworkConnectivity.isConnected(requireActivity())) {
            diaProgress.show()
            val request = createPrimaryAddressRequestData(objSelAddress.address_id)
            AddressPresentor.setPrimaryAddress(requireActivity(), request, object : ApiResponse {
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // Handle response
                    if (lastSelectedAddress >= 0) {
                        arrAddress[lastSelectedAddress].is_primary = "0"
                    }

                    arrAddress[position].is_primary = "1"
                    lastSelectedAddress = position
                    adapter.notifyDataSetChanged()
                }

                // The failure paths leave the list and lastSelectedAddress unchanged.
                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.showAlert(it, getString(R.string.str_alert), objResponse?.message!!)
                    }
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    message?.let {
                        Log.e(getString(R.string.app_name), it)
                    }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.logoutUser(it)
                    }

                    println("User register : LOGOUT User")
                }
            })
        } else {
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    /**
     * Only the address id is sent; the server is expected to work out the rest.
     */
    fun createPrimaryAddressRequestData(primaryAddressId: Long): AddressPrimaryAddressUpdateRequestData {
        return AddressPrimaryAddressUpdateRequestData(primaryAddressId)
    }

    /**
     * The dialog is null when the fragment has no activity, and then every dialog call below is
     * skipped. Because it is not cancelable, only the save and remove buttons close it.
     */
    fun showAddressEditDialog(objAddress: AddressModel, position: Int) {
        val dialogView = layoutInflater.inflate(
            R.layout.dia_address_edit,
            null
        )

        val dialog: BottomSheetDialog? = activity?.let { BottomSheetDialog(it) }
        dialog?.setCancelable(false)
        dialog?.setContentView(dialogView)

        val buttonsave = dialogView.findViewById<Button>(R.id.buttonSave_AddressEditDialog)
        val buttonremove = dialogView.findViewById<TextView>(R.id.buttonRemove_AddressEditDialog)

        val editTextStreetAddress = dialogView.findViewById<TextView>(R.id.editTextStreetAddress_AddAddressLayout)
        val editTextStreetAddressContd = dialogView.findViewById<TextView>(R.id.editTextStreetAddressContd_AddAddressLayout)
        val editTextCity = dialogView.findViewById<TextView>(R.id.editTextCity_AddAddressLayout)
        val editTextState = dialogView.findViewById<TextView>(R.id.editTextState_AddAddressLayout)
        val editTextZip = dialogView.findViewById<TextView>(R.id.editTextZip_AddAddressLayout)

        // The fields start with the listed values, so an unchanged field is sent back as it was.
        editTextStreetAddress.text = objAddress.street_address
        editTextStreetAddressContd.text = objAddress.street_address_contd
        editTextCity.text = objAddress.city
        editTextState.text = objAddress.state
        editTextZip.text = objAddress.zip

        // The typed values are written into a copy of the model, which replaces the listed one
        // only once the server accepts it. The dialog closes at once without waiting for the
        // server response.
        buttonsave.setOnClickListener {
            val objEdited = AddressModel()
            objEdited.address_id = objAddress.address_id
            // The primary flag is copied, so replacing the listed item after the edit keeps its
            // primary state.
            objEdited.is_primary = objAddress.is_primary
            objEdited.street_address = editTextStreetAddress.text.toString()
            objEdited.street_address_contd = editTextStreetAddressContd.text.toString()
            objEdited.city = editTextCity.text.toString()
            objEdited.state = editTextState.text.toString()
            objEdited.zip = editTextZip.text.toString()

            editAddressAPI(objEdited, position)

            dialog?.dismiss()
        }

        // Removal starts at once, without a confirmation step, and the dialog closes before the
        // server answers.
        buttonremove.setOnClickListener {
            removeAddressAPI(objAddress, position)

            dialog?.dismiss()
        }

        dialog?.show()
    }

    /**
     * The item at position is removed locally only after the server confirms. The success dialog
     * then echoes the removed address back to the user.
     */
    fun removeAddressAPI(objAddress: AddressModel, position: Int) {
        val diaProgress = TransparentProgressDialog(requireActivity())

        if (NetworkConnectivity.isConnected(requireActivity())) {
            diaProgress.show()
            val request = createRemoveAddressRequest(objAddress)
            AddressPresentor.removeAddress(requireActivity(), request, object : ApiResponse {
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    // Handle response
                    arrAddress.removeAt(position)
                    // The primary index and the next page's offset follow the shortened list.
                    if (position == lastSelectedAddress) lastSelectedAddress = -1
                    else if (position < lastSelectedAddress) lastSelectedAddress--
                    pageStart--
                    adapter.notifyDataSetChanged()

                    // Removing the last item brings up the empty-state layout before the
                    // confirmation dialog opens.
                    checkData()
                    addressRemovedSuccessDialog(objAddress)
                }

                // A failed removal leaves arrAddress, pageStart and lastSelectedAddress unchanged
                // and shows the server message.
                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.showAlert(it, getString(R.string.str_alert), objResponse?.message!!)
                    }
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    message?.let {
                        Log.e(getString(R.string.app_name), it)
                    }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.logoutUser(it)
                    }

                    println("User register : LOGOUT User")
                }
            })
        } else {
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    /**
     * Address remove success dialog
     */
    private fun addressRemovedSuccessDialog(objAddress: AddressModel) {
        // The layout is inflated without a parent because the bottom sheet supplies its own
        // container.
        val dialogView = layoutInflater.inflate(
            R.layout.dialog_address_remove_success,
            null
        )
        val dialog = BottomSheetDialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(dialogView)
        dialog.show()

        // Street, continuation, city, state and zip are joined with ", ", so an empty part still
        // leaves its separator.
        dialog.findViewById<TextView>(R.id.textAddress_AddressRemovedSuccessDialog)?.setText(
            objAddress.street_address + ", " + objAddress.street_address_contd + ", " + objAddress.city + ", " + objAddress.state + ", " + objAddress.zip);
        // The sheet is not cancelable, so this 2000 ms timer on the current thread's looper is
        // what closes it.
        Handler().postDelayed(Runnable {
            dialog.dismiss()
        }, 2000)
    }

    /**
     * Decides from the adapter's count rather than from arrAddress, and toggles the two views so
     * that exactly one of them is visible.
     */
    fun checkData() {
        if (adapter.itemCount <= 0) {
            requireView().findViewById<LinearLayout>(R.id.layNoAddress_AddressesFragment).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layNoAddress_AddressesFragment).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycleViewAddresses_AddressesFragment).visibility = View.VISIBLE
        }
    }

    /**
     * Only the id identifies the address to delete.
     */
    private fun createRemoveAddressRequest(objAddress: AddressModel): AddressRemoveRequestData {
        return AddressRemoveRequestData(objAddress.address_id)
    }

    /**
     * The edited copy replaces the item at position once the server accepts it. Nothing in the
     * list changes on failure.
     */
    fun editAddressAPI(objAddress: AddressModel, position: Int) {
        val diaProgress = TransparentProgressDialog(requireActivity())

        if (NetworkConnectivity.isConnected(requireActivity())) {
            diaProgress.show()

            val request = createUpdateAddressRequest(objAddress)
            AddressPresentor.updateAddress(requireActivity(), request, object : ApiResponse {
                override fun success(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    if (view == null) return

                    // Handle response
                    arrAddress.removeAt(position)
                    // Removing and re-inserting at the same index swaps the entry in place, so the
                    // list size, pageStart and lastSelectedAddress all stay valid.
                    arrAddress.add(position, objAddress)
                    adapter.notifyDataSetChanged()

                    checkData()
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.showAlert(it, getString(R.string.str_alert), objResponse?.message!!)
                    }
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    message?.let {
                        Log.e(getString(R.string.app_name), it)
                    }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    getContext()?.let {
                        Utility.logoutUser(it)
                    }

                    println("User register : LOGOUT User")
                }
            })
        } else {
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    /**
     * Sends the id and the five address fields; the primary flag is not part of the edit request.
     */
    private fun createUpdateAddressRequest(objAddressNew: AddressModel): AddressEditRequestData {
        return AddressEditRequestData(
                objAddressNew.address_id,
                objAddressNew.street_address,
                objAddressNew.street_address_contd,
                objAddressNew.city,
                objAddressNew.state,
                objAddressNew.zip
        )
    }

    override fun onResume() {
        super.onResume()
        // The !! throws if SharedPref.getInstance returns null. The flag is cleared before
        // reloading, so the next resume does not reload again.
        if (SharedPref.getInstance(requireContext())?.getBooleanFromSharedPref(getString(R.string.ShP_UserAddressAdded))!!) {
            SharedPref.getInstance(requireContext())?.saveBooleanToSharedPref(getString(R.string.ShP_UserAddressAdded), false)

            // The old items are cleared and the adapter notified before any paging state changes,
            // so the list shows empty while the first page loads.
            arrAddress.clear()
            adapter.notifyDataSetChanged()

            // Paging state goes back to the first page, so the next request asks for offset 0 with
            // 10 records, and no primary is known until it answers.
            recordLength = 10
            pageStart = 0
            totalRecords = 0
            lastSelectedAddress = -1

            isMoreAddressAvailable = true

            // A new adapter is built over the same cleared list, the scroll listener is replaced,
            // and the first page is requested with the reset offset.
            setAdapter()
            recyclerviewLoadMoreFunctionality()
            getAddressListDataAPI()
        }
    }
}
