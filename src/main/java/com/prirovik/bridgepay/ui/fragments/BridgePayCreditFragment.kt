/*
 * Shows the BridgePay credit screen: the cached and then refreshed wallet balance, a paged
 * transaction list, and a filter panel offering all, daily, weekly, monthly or a custom date
 * range. On view creation it wires click and scroll listeners, attaches the adapter to the shared
 * arrTransactions list, then requests the first transaction page and the wallet balance. The
 * paging fields are shared by the scroll listener, the request builder and the response callbacks,
 * so each page is appended to the same list the adapter renders. Picking a filter resets paging,
 * clears the list and fetches again from offset zero; the custom filter first collects both dates
 * in a bottom sheet.
 */
package com.prirovik.bridgepay.ui.fragments

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.BridgePayCreditsTransactionsAdapter
import com.prirovik.bridgepay.data.model.BridgePayTransactionModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.data.model.TransactionListMainResponseModel
import com.prirovik.bridgepay.data.model.UserWalletBalanceModel
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.network.presentor.PaymentPresentor
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.network.requestData.TransactionListRequestData
import com.prirovik.bridgepay.ui.activity.DashboardActivity
import com.prirovik.bridgepay.ui.activity.TopUpBridgePayActivity
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.util.ArrayList
import java.util.Calendar

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * Acts as its own click listener: every tappable view registered in initView reaches onClick,
 * which dispatches on the view id.
 */
class BridgePayCreditFragment : Fragment(), View.OnClickListener {

    /**
     * Tracks whether the filter card and its backdrop are shown; the filter button toggles it and
     * setFilterVisibility sets it directly.
     */
    var isFilterVisible: Boolean = false
    /**
     * Selected filter: 0 all, 1 daily, 2 weekly, 3 monthly, 4 custom.
     * createTransactionListRequestData turns it into four 0/1 flags, so at most one flag is 1 and
     * the value 0 sends all four as 0.
     */
    var filterSelection: Int = 0
    /**
     * Created in setAdapter during onViewCreated; the response callbacks and filterTransaction
     * call it, so they depend on onViewCreated having run.
     */
    lateinit var adapter: BridgePayCreditsTransactionsAdapter
    /**
     * The adapter holds this same instance, so pages are added to it and it is cleared in place,
     * each change followed by notifyDataSetChanged.
     */
    var arrTransactions: ArrayList<BridgePayTransactionModel> = ArrayList()
    /**
     * Offset of the next page sent to the server. It grows by recordLength after each successful
     * response and is reset to 0 by filterTransaction; after two pages it is 20.
     */
    var pageStart: Long = 0
    /**
     * Page size sent with every request.
     */
    var recordLength: Long = 10
    /**
     * recordsTotal from the latest response; the scroll listener compares it with
     * arrTransactions.size to decide whether another page exists.
     */
    var totalRecords: Long = 0
    /**
     * Set to false when a response page holds no records.
     */
    var isMoreTransactionsAvailable: Boolean = true
    /**
     * True from sending a transaction request until one of its four callbacks runs; while true the
     * scroll listener makes no new request, so one page is never asked for twice at once.
     */
    var isAPIInProgress: Boolean = false
    /**
     * Custom range bounds written by the pickers in showDateFilter as year-MM-dd strings; both are
     * sent with every request, whatever filter is chosen.
     */
    var from_date: String = ""
    var to_date: String = ""

    /**
     * Picker state for the from and to dates, with months zero-based as in Calendar. A year of 0
     * means unset, and initView then seeds both dates with today.
     */
    var year_from = 0
    var month_from = 0
    var day_from = 0
    var year_to = 0
    var month_to = 0
    var day_to = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bridge_pay_credit, container, false)
    }

    /**
     * The order matters: initView registers listeners and seeds dates, and setAdapter creates
     * adapter before getTransactionListAPI, whose callbacks call adapter.notifyDataSetChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setAdapter()
        setRVLayoutManager()
        getTransactionListAPI()
        getUserWalletBalanceAPI()
    }

    /**
     * Registers this fragment for the top-up, pay and filter buttons, the filter backdrop and the
     * five filter options, then shows the cached balance, adds the paging scroll listener and
     * seeds the picker dates.
     */
    private fun initView() {
        requireView().findViewById<LinearLayout>(R.id.layTopUp_BridgePayCreditFragment)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layPay_BridgePayCreditFragment)
            .setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layFilter_BridgePayCreditFragment)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.layTransactionFiltertransperant_BridgePayCreditFragment)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textAll_TransactionFilterLayout)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textDaily_TransactionFilterLayout)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textWeekly_TransactionFilterLayout)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textMonthly_TransactionFilterLayout)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.textCustom_TransactionFilterLayout)
            .setOnClickListener(this)

        // Shows the balance stored by an earlier getUserWalletBalanceAPI call until the fresh
        // value arrives; if getInstance returns null, the text is set to null.
        requireView().findViewById<TextView>(R.id.textBalance_BridgePayCreditFragment).text =
            SharedPref.getInstance(requireContext())?.getStringFromSharedPref(getString(R.string.ShP_UserWalletBalance))

        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    val canScrollDown = recyclerView.canScrollVertically(1)

                    // canScrollVertically(1) is false once the list can't scroll further down,
                    // which is when the next page is fetched. The fetch runs only while the
                    // server's recordsTotal exceeds the rows held and no page request is pending.
                    // For example, with 25 total and 20 loaded, one more call is made.
                    if (!canScrollDown) {
                        if (totalRecords > arrTransactions.size && !isAPIInProgress)
                            getTransactionListAPI()
                    }
                }
            })

        val calendar = Calendar.getInstance()

        // Seeds only when a date is unset, so dates picked earlier in this fragment instance
        // survive the view being created again.
        if (year_from == 0 || year_to == 0) {
            year_from = calendar.get(Calendar.YEAR)
            month_from = calendar.get(Calendar.MONTH)
            day_from = calendar.get(Calendar.DAY_OF_MONTH)

            year_to = calendar.get(Calendar.YEAR)
            month_to = calendar.get(Calendar.MONTH)
            day_to = calendar.get(Calendar.DAY_OF_MONTH)
        }
    }

    //get transaction list with filter
    private fun getTransactionListAPI() {
        // A new dialog is made for each call, and every callback dismisses its own instance.
        val diaProgress = TransparentProgressDialog(requireActivity())

        // When offline, no request is made and isAPIInProgress stays false, so the next scroll to
        // the bottom tries again.
        if (NetworkConnectivity.Factory.isConnected(requireActivity())) {
            diaProgress.show()
            isAPIInProgress = true
            // The request is built at call time from the current paging and filter fields, so a
            // filter change just before this call is already included.
            PaymentPresentor.transactionList(requireActivity(),
                createTransactionListRequestData(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        isAPIInProgress = false
                        // The reply can come after the user has left this screen.
                        if (view == null) return

                        // Turns the untyped data payload back into JSON and parses it into
                        // TransactionListMainResponseModel; a null data payload throws here.
                        val dataObject = Gson().toJson(successResponse?.data!!, JsonObject::class.java)
                        val transactionListMainResModel = Gson().fromJson(dataObject, TransactionListMainResponseModel::class.java)

                        totalRecords = transactionListMainResModel.recordsTotal
                        // Advances even when the page is empty, so a start of 10 with a length of
                        // 10 becomes 20.
                        pageStart += recordLength

                        // A non-empty page is appended after the rows already held; an empty one
                        // only shows a toast, leaving the list as it was.
                        if (transactionListMainResModel.records.size > 0) {
                            arrTransactions.addAll(transactionListMainResModel.records)
                        } else {
                            isMoreTransactionsAvailable = false
                            Toast.makeText(
                                activity,
                                getString(R.string.msg_no_more_data_available),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        // Refreshes the whole list because rows were appended to the shared array
                        // and not reported as a range.
                        adapter.notifyDataSetChanged()
                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        isAPIInProgress = false
                        if (view == null) return
                        context?.let {
                            // A not-found code counts as no data. The placeholder replaces the
                            // list only when nothing is loaded, so a not-found reply for a later
                            // page keeps the loaded rows visible. Any other code shows the server
                            // message in an alert.
                            if (objResponse?.code == it.resources.getInteger(R.integer.notFound).toLong()) {
                                if (adapter.itemCount <= 0) {
                                    requireView().findViewById<TextView>(R.id.textNoTransactions_BridgePayCreditFragment).visibility =
                                        View.VISIBLE
                                    requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment).visibility =
                                        View.GONE
                                }
                            } else {
                                Utility.showAlert(
                                    it, getString(R.string.str_alert),
                                    objResponse?.message!!
                                )
                            }
                        }
                    }

                    // A transport-level failure is only logged under the app name; the user sees
                    // nothing besides the dialog closing.
                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        isAPIInProgress = false
                        if (view == null) return
                        message?.let { it -> Log.e(getString(R.string.app_name), it) }
                    }

                    // Clears the flag and hands logout to Utility even with no view, since only a
                    // context is needed.
                    override fun logoutUser() {
                        diaProgress.dismiss()
                        isAPIInProgress = false
                        context?.let { Utility.logoutUser(it) }
                        System.out.println("User register : LOGOUT User")
                    }
                })
        } else NetworkConnectivity.Factory.showNetworkAlert(requireActivity())
    }

    /**
     * Uses pageStart, recordLength, the stored login user id (null when the SharedPref instance is
     * null), four flags from filterSelection and the two date strings. With filterSelection 3 the
     * flags are 0, 0, 1, 0.
     */
    private fun createTransactionListRequestData(): TransactionListRequestData {
        return TransactionListRequestData(
            pageStart,
            recordLength,
            SharedPref.getInstance(requireActivity())
                ?.getLongFromSharedPref(getString(R.string.ShP_LoginUserId)),
            if (filterSelection == 1) 1 else 0,
            if (filterSelection == 2) 1 else 0,
            if (filterSelection == 3) 1 else 0,
            if (filterSelection == 4) 1 else 0,
            from_date,
            to_date
        )
    }

    /**
     * Binds the adapter over arrTransactions to the list with a vertical linear layout.
     */
    private fun setAdapter() {
        adapter = BridgePayCreditsTransactionsAdapter(requireContext(), arrTransactions)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment).adapter =
            adapter
    }

    /**
     * Sets a new LinearLayoutManager and declares fixed size, telling RecyclerView that adapter
     * changes do not alter its own dimensions.
     */
    private fun setRVLayoutManager() {
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment)
            .setHasFixedSize(true)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the top-up screen as a separate activity; this fragment stays underneath.
            R.id.layTopUp_BridgePayCreditFragment -> {
                startActivity(
                    Intent(
                        context,
                        TopUpBridgePayActivity::class.java
                    )
                )
            }

            // Delegates paying to the host DashboardActivity; nothing happens when activity is
            // null.
            R.id.layPay_BridgePayCreditFragment -> {
                (activity as DashboardActivity?)?.PayShow()
            }

            // Toggles the filter card and the backdrop together, so the two are always shown or
            // hidden as a pair.
            R.id.layFilter_BridgePayCreditFragment -> {
                if (isFilterVisible) {
                    isFilterVisible = false
                    requireView().findViewById<MaterialCardView>(R.id.layTransactionFilterDetails_BridgePayCreditFragment).visibility =
                        View.GONE

                    requireView().findViewById<ImageView>(R.id.layTransactionFiltertransperant_BridgePayCreditFragment).visibility =
                        View.GONE

                } else {
                    isFilterVisible = true
                    requireView().findViewById<MaterialCardView>(R.id.layTransactionFilterDetails_BridgePayCreditFragment).visibility =
                        View.VISIBLE

                    requireView().findViewById<ImageView>(R.id.layTransactionFiltertransperant_BridgePayCreditFragment).visibility =
                        View.VISIBLE
                }
            }

            // A tap on the backdrop closes the filter panel without changing the selection.
            R.id.layTransactionFiltertransperant_BridgePayCreditFragment -> {
                setFilterVisibility(false)
            }

            // Each preset stores its code, labels the filter button and reloads from the first
            // page through filterTransaction.
            R.id.textAll_TransactionFilterLayout -> {
                filterSelection = 0
                requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                    activity?.getString(R.string.str_trans_filter_all)
                filterTransaction()
            }

            R.id.textDaily_TransactionFilterLayout -> {
                filterSelection = 1
                requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                    activity?.getString(R.string.str_trans_filter_daily)
                filterTransaction()
            }

            R.id.textWeekly_TransactionFilterLayout -> {
                filterSelection = 2
                requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                    activity?.getString(R.string.str_trans_filter_weekly)
                filterTransaction()
            }

            R.id.textMonthly_TransactionFilterLayout -> {
                filterSelection = 3
                requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                    activity?.getString(R.string.str_trans_filter_monthly)
                filterTransaction()
            }

            // The custom option reloads nothing by itself; the list is refetched only when Filter
            // is pressed in the date sheet.
            R.id.textCustom_TransactionFilterLayout -> {
                filterSelection = 4
                requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                    activity?.getString(R.string.str_trans_filter_custom)
                showDateFilter()
            }
        }
    }

    /**
     * Shows or hides the filter card and backdrop and keeps isFilterVisible in step with them.
     */
    fun setFilterVisibility(shouldFilterDisplay: Boolean) {
        if (shouldFilterDisplay) {
            isFilterVisible = true
            requireView().findViewById<MaterialCardView>(R.id.layTransactionFilterDetails_BridgePayCreditFragment).visibility =
                View.VISIBLE

            requireView().findViewById<ImageView>(R.id.layTransactionFiltertransperant_BridgePayCreditFragment).visibility =
                View.VISIBLE
        } else {
            isFilterVisible = false
            requireView().findViewById<MaterialCardView>(R.id.layTransactionFilterDetails_BridgePayCreditFragment).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.layTransactionFiltertransperant_BridgePayCreditFragment).visibility =
                View.GONE
        }
    }

    /**
     * Hides the empty-state text that a not-found reply may have shown, closes the panel and
     * resets paging. Clearing and notifying before the request removes the old rows at once, and
     * pageStart 0 makes the next request fetch the first page under the new filter.
     */
    fun filterTransaction() {
        requireView().findViewById<TextView>(R.id.textNoTransactions_BridgePayCreditFragment).visibility =
            View.GONE
        requireView().findViewById<RecyclerView>(R.id.recyclerviewTransactions_BridgePayCreditFragment).visibility =
            View.VISIBLE
        setFilterVisibility(false)
        pageStart = 0
        totalRecords = 0
        arrTransactions.clear()
        adapter.notifyDataSetChanged()
        getTransactionListAPI()
    }

    //get user wallet balance
    private fun getUserWalletBalanceAPI() {
        // Fetches the balance, stores it in SharedPref for initView to show next time, then
        // updates the label if the view still exists.
        val diaProgress = TransparentProgressDialog(context)

        if (NetworkConnectivity.Factory.isConnected(requireContext())) {
            diaProgress.show()
            UserAccountPresenter.getUserWalletBalance(requireContext(), object : ApiResponse {
                override fun success(successResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    // Same JSON round trip as the transaction list, mapping data onto
                    // UserWalletBalanceModel.
                    val dataObject = Gson().toJson(successResponse?.data!!, JsonObject::class.java)
                    val userWalletBalanceModel =
                        Gson().fromJson(dataObject, UserWalletBalanceModel::class.java)

                    activity?.let {
                        // Stored as a string built by concatenation, which is the form initView
                        // reads back.
                        SharedPref.getInstance(it)?.saveStringToSharedPref(
                            getString(R.string.ShP_UserWalletBalance),
                            "" + userWalletBalanceModel.bridgepay_balance
                        )
                    }

                    // The balance is stored even when the user has left this screen.
                    if (view == null) return
                    // Positive balances go through Utility.decimalNumberFormat; zero or negative
                    // ones show the fixed str_00 text instead, so 12.5 is formatted while 0 or -3
                    // show str_00.
                    if (userWalletBalanceModel.bridgepay_balance > 0) {
                        requireView().findViewById<TextView>(R.id.textBalance_BridgePayCreditFragment).text =
                            "" + Utility.decimalNumberFormat(userWalletBalanceModel.bridgepay_balance)
                    } else {
                        requireView().findViewById<TextView>(R.id.textBalance_BridgePayCreditFragment).text =
                            getString(R.string.str_00)
                    }
                }

                // Shows the server message in an alert while an activity is attached.
                override fun failure(objResponse: SuccessResponse?) {
                    diaProgress.dismiss()
                    activity?.let {
                        Utility.showAlert(
                            it,
                            getString(R.string.str_alert),
                            objResponse?.message!!
                        )
                    }
                }

                // A transport failure is only logged; the label keeps the cached value.
                override fun failureAPI(message: String?) {
                    diaProgress.dismiss()
                    if (view == null) return
                    message?.let { it -> Log.e(getString(R.string.app_name), it) }
                }

                // Hands logout to Utility whenever a context is still attached.
                override fun logoutUser() {
                    diaProgress.dismiss()
                    context?.let { Utility.logoutUser(it) }
                }
            })
        } else NetworkConnectivity.Factory.showNetworkAlert(requireContext())

    }

    /**
     * Opens a bottom sheet with from, to and Filter controls; setCancelable(false) blocks back and
     * outside taps, so only its Filter button closes it. Each picker writes shared fields that
     * bound the other picker.
     */
    fun showDateFilter() {
        val view: View =
            layoutInflater.inflate(R.layout.dialog_transaction_filter_date_picker, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setCancelable(false)
        dialog.setContentView(view)
        dialog.show()

        // findViewById on the dialog returns nullable views, hence the null checks before
        // attaching listeners.
        val fromDate = dialog.findViewById<TextView>(R.id.textFromData_TransactionFilterDatePickerDialog)
        val toDate = dialog.findViewById<TextView>(R.id.textToDate_TransactionFilterDatePickerDialog)
        val btnFilter = dialog.findViewById<TextView>(R.id.buttonFilter_TransactionFilterDatePickerDialog)


        if (fromDate != null) {
            fromDate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //Create date picker with activity
                    val dpd = DatePickerDialog(
                        requireActivity(), DatePickerDialog.OnDateSetListener
                        { datePicker, year, month, day ->
                            year_from = year
                            month_from = month
                            day_from = day
                            // DecimalFormat("00") pads to two digits, and the zero-based month
                            // gets 1 added, so month 2 and day 5 become -03-05.
                            val decimalFormat = DecimalFormat("00")
                            decimalFormat.roundingMode = RoundingMode.DOWN
                            fromDate.error = null
                            from_date =
                                "" + year + "-" + decimalFormat.format(month.toDouble() + 1) + "-" + decimalFormat.format(
                                    day.toDouble()
                                )
                            fromDate.text = from_date
                        }, year_from, month_from, day_from
                    )
                    // The chosen to-date caps the from picker so the range can't be reversed;
                    // before any pick it is today, seeded in initView.
                    val calendarTO: Calendar = Calendar.getInstance()
                    calendarTO.set(year_to, month_to, day_to)
                    dpd.datePicker.maxDate = calendarTO.getTimeInMillis()
                    dpd.show()
                }
            })
        }

        if (null != toDate) {
            toDate.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //Create date picker with activity
                    val dpd = DatePickerDialog(
                        requireActivity(), DatePickerDialog.OnDateSetListener
                        { datePicker, year, month, day ->
                            year_to = year
                            // Stored so the from picker's maxDate uses it the next time that
                            // picker opens.
                            month_to = month
                            day_to = day
                            val decimalFormat = DecimalFormat("00")
                            decimalFormat.roundingMode = RoundingMode.DOWN
                            toDate.error = null
                            to_date =
                                "" + year + "-" + decimalFormat.format(month.toDouble() + 1) + "-" + decimalFormat.format(
                                    day.toDouble()
                                )
                            toDate.text = to_date
                        }, year_to, month_to, day_to
                    )
                    // The chosen from-date is the lowest selectable to-date, the mirror of the cap
                    // on the from picker.
                    val calendarFrom: Calendar = Calendar.getInstance()
                    calendarFrom.set(year_from, month_from, day_from)
                    dpd.datePicker.minDate = calendarFrom.getTimeInMillis()
                    dpd.show()
                }
            })
        }

        // Applies the current from_date and to_date, labels the filter button with them joined by
        // a dash, and reloads through filterTransaction.
        if (null != btnFilter) {
            btnFilter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    dialog.dismiss()
                    requireView().findViewById<TextView>(R.id.textFilter_BridgePayCreditFragment).text =
                        "$from_date - $to_date"
                    filterTransaction()
                }
            })
        }
    }

}
