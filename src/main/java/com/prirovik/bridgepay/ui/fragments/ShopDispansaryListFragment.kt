/*
 * Loads dispensaries page by page into a list. Once the view is created, the adapter is set, a
 * scroll listener is added and the first page is requested. Each request reuses one shared
 * objRequest carrying the paging offset, page size, delivery flag and filter fields. A successful
 * reply appends records, advances the offset and stores the server's total. Reaching the bottom
 * loads the next page until the total is reached, and the filter dialog edits objRequest and
 * restarts from the first page. Subclasses choose the tab by overriding isDeliveryTab.
 */
package com.prirovik.bridgepay.ui.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.DispensaryAdapter
import com.prirovik.bridgepay.data.model.DispensaryListMainResponseModel
import com.prirovik.bridgepay.data.model.DispensaryModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.DispensaryPresentor
import com.prirovik.bridgepay.network.requestData.DispensaryRequestData
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.gson.Gson

open class ShopDispansaryListFragment : Fragment() {

    /**
     * Read when the adapter is built and on every request; ShopDeliveryFragment overrides it to
     * true.
     */
    open val isDeliveryTab = false

    lateinit var root: View
    lateinit var adapter: DispensaryAdapter
    /**
     * Blocks overlapping page loads. It is set just before a request and cleared in every
     * callback.
     */
    var isAPIInProgress = false
    /**
     * Offset of the next page. It advances by recordLength after each success, whatever number of
     * records came back.
     */
    var pageStart: Long = 0
    /**
     * Stays 0 until the first reply, so the scroll listener cannot load more before the first page
     * arrives.
     */
    var totalRecords: Long = 0
    var recordLength = 10
    /**
     * Changed in place (cleared or appended) and followed by adapter.notifyDataSetChanged.
     */
    var arrDispensary: ArrayList<DispensaryModel> = arrayListOf()
    /**
     * One request object is reused, so filter values persist across later pages.
     */
    val objRequest = DispensaryRequestData()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_shop_dispensary_list, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must exist before loadFirstPage, which notifies it.
        setAdapter()
        recyclerviewLoadMoreFunctionality()
        loadFirstPage()
    }

    fun setAdapter() {
        adapter = DispensaryAdapter(requireContext(), arrDispensary, isDeliveryTab)
        root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).layoutManager = LinearLayoutManager(requireContext())
        root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).setHasFixedSize(true)
        root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).adapter = adapter
    }

    fun recyclerviewLoadMoreFunctionality() {
        root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false at the bottom edge. Example: a total of 25 with
                // 20 loaded requests more; at 25 loaded it stops. The progress flag stops repeated
                // scroll-state changes from sending duplicate requests.
                if (!recyclerView.canScrollVertically(1) && !isAPIInProgress && totalRecords > arrDispensary.size) {
                    getDispensaryListAPI()
                }
            }
        })
    }

    /**
     * Resetting totalRecords to 0 also stops scroll loads until the new first reply arrives.
     */
    private fun loadFirstPage() {
        arrDispensary.clear()
        adapter.notifyDataSetChanged()
        pageStart = 0
        totalRecords = 0
        getDispensaryListAPI()
    }

    /**
     * With no items, the no-dispensary text replaces the list.
     */
    fun checkData() {
        if (adapter.itemCount <= 0) {
            root.findViewById<TextView>(R.id.textNoDispensary_ShopDispansaryListFragment).visibility = View.VISIBLE
            root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).visibility = View.GONE
        } else {
            root.findViewById<TextView>(R.id.textNoDispensary_ShopDispansaryListFragment).visibility = View.GONE
            root.findViewById<RecyclerView>(R.id.recyclerView_ShopDispansaryListFragment).visibility = View.VISIBLE
        }
    }

    /**
     * The dialog opens prefilled from objRequest. Apply sets is_search to 1 only for a non-blank
     * name and then reloads from offset 0. Cancel leaves objRequest unchanged.
     */
    fun showFilter() {
        val view = layoutInflater.inflate(R.layout.dialog_dispensary_filter, null)
        val editTextName = view.findViewById<EditText>(R.id.editTextName_DispensaryFilterDialog)
        val checkBoxOpenNow = view.findViewById<CheckBox>(R.id.checkBoxOpenNow_DispensaryFilterDialog)
        editTextName.setText(objRequest.disp_name)
        checkBoxOpenNow.isChecked = objRequest.is_open_now == 1

        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.fl_filter))
        builder.setView(view).setPositiveButton(getString(R.string.str_dispensary_filter_apply)) { dialog, id ->
            dialog.dismiss()
            val name = editTextName.text.toString().trim()
            objRequest.is_search = if (name.isEmpty()) 0 else 1
            objRequest.disp_name = name
            objRequest.is_open_now = if (checkBoxOpenNow.isChecked) 1 else 0
            loadFirstPage()
        }.setNegativeButton(getString(R.string.str_button_cancel)) { dialog, id ->
            dialog.dismiss()
        }

        val alert = builder.create()
        alert.show()

        // The colours are set after show, because the dialog buttons exist only once it has been
        // shown.
        alert.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.blue))
        alert.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(requireContext(), R.color.text_gray_color))
    }

    private fun getDispensaryListAPI() {
        val diaProgress = TransparentProgressDialog(requireContext())
        if (NetworkConnectivity.isConnected(requireContext())) {
            diaProgress.show()

            isAPIInProgress = true

            DispensaryPresentor.dispensaryList(requireContext(), createDispensaryListRequest(), object : ApiResponse {
                override fun success(successResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // The generic data element is parsed into the list model.
                    val objResponse = Gson().fromJson(successResponse?.data!!, DispensaryListMainResponseModel::class.java)

                    totalRecords = objResponse.recordsTotal
                    // Example: with recordLength 10, pageStart goes 0, 10, 20 over three
                    // successes.
                    pageStart += recordLength
                    arrDispensary.addAll(objResponse.records)

                    isAPIInProgress = false
                    adapter.notifyDataSetChanged()
                    checkData()
                }

                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    // The reply can come after the user has left this screen.
                    if (view == null) return
                    // The notFound code is treated as an empty result and shows the empty-state
                    // text instead of an alert.
                    if (objResponse?.code == resources.getInteger(R.integer.notFound).toLong()) {
                        checkData()
                    } else {
                        Utility.showAlert(requireContext(), getString(R.string.str_alert), objResponse?.message!!)
                    }
                }

                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    if (view == null) return
                    message?.let { Log.e(getString(R.string.app_name), it) }
                }

                override fun logoutUser() {
                    diaProgress.dismiss()
                    isAPIInProgress = false
                    // Logout is skipped when the fragment no longer has a context.
                    context?.let { Utility.logoutUser(it) }
                }
            })
        } else {
            NetworkConnectivity.showNetworkAlert(requireContext())
        }
    }

    /**
     * Writes the paging and delivery fields into the shared objRequest and returns that same
     * instance, so the filter fields go along with it.
     */
    fun createDispensaryListRequest(): DispensaryRequestData {
        objRequest.start = pageStart
        objRequest.length = recordLength
        objRequest.delivery_status = if (isDeliveryTab) 1 else 0
        return objRequest
    }
}
