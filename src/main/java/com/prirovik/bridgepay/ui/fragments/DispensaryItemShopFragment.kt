/*
 * Shows a dispensary's items grouped by category and lets a signed-in user choose quantities for a
 * cart. When the view is created, it first restores a saved cart from shared preferences, which is
 * stored as JSON. It then requests the categories and items for the selected dispensary id and
 * binds them to an expandable adapter. The adapter reports taps through onMenuItemClick, which
 * opens either a sign-in/sign-up sheet or a quantity sheet, depending on the stored login flag.
 * The quantity sheet merges the tapped item into arrSelectedItems and passes the whole list to the
 * hosting DispensaryDetailsActivity; a saved cart from a different dispensary must first be
 * cleared through an alert.
 */
package com.prirovik.bridgepay.ui.fragments

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.adapter.ShopItemExpandableAdapter
import com.prirovik.bridgepay.data.model.DispensaryCartModel
import com.prirovik.bridgepay.data.model.DispensaryCategoryModel
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.data.model.DispensaryItemsMainModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.MenuItemSelectionListener
import com.prirovik.bridgepay.network.presentor.DispensaryPresentor
import com.prirovik.bridgepay.network.requestData.DispensaryItemsRequestModel
import com.prirovik.bridgepay.ui.activity.DispensaryDetailsActivity
import com.prirovik.bridgepay.ui.activity.SignInActivity
import com.prirovik.bridgepay.ui.activity.SignUpActivity
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Implements MenuItemSelectionListener so the adapter, which receives this fragment in setData,
 * can call back onMenuItemClick when an item is tapped.
 */
class DispensaryItemShopFragment : Fragment(), MenuItemSelectionListener {

    /**
     * Set true only when the parsed saved cart holds at least one item; the OK button of the
     * remove alert sets it false again.
     */
    var isOldCartAvailable: Boolean = false // Old Cart
    /**
     * True when the saved cart's dispensaryId equals the stored selected dispensary id; together
     * with isOldCartAvailable it decides whether a tap opens the quantity sheet or the remove
     * alert.
     */
    var isOldCartCurrentDispensary: Boolean = false // Old Cart
    /**
     * Category records from the last successful response; each success clears and refills it, and
     * setData hands it to the adapter.
     */
    var arr: ArrayList<DispensaryCategoryModel> = ArrayList()
    /**
     * Items the user has chosen; add to cart replaces the entry found for the same disp_id instead
     * of appending a second one, and it is seeded from the saved cart only when that cart belongs
     * to this dispensary.
     */
    var arrSelectedItems: ArrayList<DispensaryItem> = ArrayList()
    /**
     * Parsed saved cart; stays a default model when nothing is stored or parsing fails.
     */
    var objOldCartData: DispensaryCartModel = DispensaryCartModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_dispensary_item_shop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs synchronously before the request, so the flags and seeded selection are ready
        // before any item can be tapped.
        getOldCartData()

        getDispensaryItemsAndCategoryAPI()
    }

    /**
     * Getting old Cart Items
     */
    fun getOldCartData(){

        var str = SharedPref.getInstance(requireContext())?.getStringFromSharedPref(getString(R.string.ShP_CartObject))
        // An empty stored string means there is no saved cart; the remove alert writes exactly
        // that.
        if (str?.length!! > 0) {
            // A parse failure is only printed, so the flags may stay false and the screen then
            // behaves as if no cart were saved.
            try {
                objOldCartData = Gson().fromJson(str, DispensaryCartModel::class.java)
                if(objOldCartData.arr.size > 0){
                    isOldCartAvailable= true
                }
                // Example: saved dispensaryId 12 and selected id 12 mark the cart as current; with
                // selected id 7 the flag stays false, and later taps ask to clear the old cart.
                if(SharedPref.getInstance(requireContext())?.getLongFromSharedPref(getString(R.string.ShP_selected_dispensary_id)) == objOldCartData.dispensaryId){
                    isOldCartCurrentDispensary= true
                }

                if(isOldCartAvailable && isOldCartCurrentDispensary){
                    arrSelectedItems.addAll(objOldCartData.arr)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**setting up recyclerview adapter*/
    private fun setData() {
        // With zero records no adapter is set, so the list keeps whatever adapter it had before.
        if (arr.size>0) {
            // setting recyclerView adapter
            adapterExpandable = ShopItemExpandableAdapter(this, context!!, arr!!)
            view!!.findViewById<RecyclerView>(R.id.recyclerView_DispensaryItemShopFragment).let {
                it.adapter = adapterExpandable
            }

            // The adapter starts with its groups collapsed.
            adapterExpandable.setExpanded(false)

        }
    }
    /**
     * Assigned only by setData, after a response with at least one record.
     */
    lateinit var adapterExpandable: ShopItemExpandableAdapter

    /**
     * Calling Dispensary Items &  Category API*/
    private fun getDispensaryItemsAndCategoryAPI() {
        // A progress dialog is created on every call but shown only when a network connection is
        // present.
        var diaProgress = TransparentProgressDialog(requireActivity())
        if (NetworkConnectivity.isConnected(requireActivity())) {
            diaProgress.show()
            DispensaryPresentor.dispensaryCategoryItems(requireActivity(), createDispensaryCategoryItemsRequestModel(),
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress?.dismiss()
                        // The reply can come after the user has left this screen.
                        if (view == null) return
                        // Serializes the response data to a JsonObject tree and parses it again as
                        // DispensaryItemsMainModel, whose records fill arr.
                        Gson().fromJson(Gson().toJson(successResponse?.data!!, JsonObject::class.java),
                            DispensaryItemsMainModel::class.java)!!.let {
                            // Clearing first makes a repeated call replace the list rather than
                            // append to it.
                            arr.clear()
                            arr.addAll(it.records)
                            setData()
                        }
                    }

                    // Server-side failures show the returned message in an alert, but only while
                    // the fragment still has a context.
                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress?.dismiss()
                        context?.let {
                            Utility.showAlert(it, getString(R.string.str_alert), objResponse?.message!!)

                        }
                    }

                    // Transport-level failures are only logged under the app name; the user sees
                    // no alert.
                    override fun failureAPI(message: String?) {
                        diaProgress?.dismiss()
                        if (view == null) return
                        message?.let {
                            Log.e(getString(R.string.app_name), it)
                        }
                    }

                    // The server signalled that the session should end, so the user is logged out
                    // through Utility.logoutUser.
                    override fun logoutUser() {
                        diaProgress?.dismiss()
                        context?.let {
                            Utility.logoutUser(it)

                        }
                        println("User register : LOGOUT User")
                    }

                }
            )
        } else {
            // When offline, nothing is requested and the list stays as it was.
            NetworkConnectivity.showNetworkAlert(requireActivity())
        }
    }

    /**
     * function to create request model object
     * @return DispensaryItemsRequestModel object
     */
    fun createDispensaryCategoryItemsRequestModel(): DispensaryItemsRequestModel {
        // Reads disp_id from the same preference key that getOldCartData compares against, so the
        // loaded items and the cart check refer to the same dispensary.
        return DispensaryItemsRequestModel(
            disp_id = SharedPref.getInstance(requireContext())?.
            getLongFromSharedPref(this.context?.getString(R.string.ShP_selected_dispensary_id))
        )
    }

    override fun onMenuItemClick(obj: DispensaryItem) {

        // The stored login flag chooses the path: signed-in users get the quantity sheet, others
        // the sign-in/sign-up sheet.
        if (context?.let { SharedPref.getInstance(it)?.getBooleanFromSharedPref(getString(R.string.ShP_isLogin)) }!!)
            showCartItemSelectionBottomDialog(obj)
        else
            showUserLoginBottomDialog()
    }

    /**
     * Dispensary Shop Fragment Bottom Dialog*/
    fun showUserLoginBottomDialog() {

        var shopBottomDialogLayout = layoutInflater.inflate(R.layout.dialog_dispensary_shop_bottom_sheet, null)

        var bottomSheetDialog: BottomSheetDialog? = null
        activity?.let {
            bottomSheetDialog = BottomSheetDialog(it)
        }
        // The sheet is not cancelable; only Cancel dismisses it, because Sign In and Sign Up start
        // their activities and leave the sheet open.
        bottomSheetDialog?.setCancelable(false)
        bottomSheetDialog?.setContentView(shopBottomDialogLayout)

        var buttonCancel = shopBottomDialogLayout.findViewById<TextView>(R.id.buttonCancel_DispensaryBottomSheetDialog)
        var buttonSignUp = shopBottomDialogLayout.findViewById<TextView>(R.id.buttonSignUp_DispensaryBottomSheetDialog)
        var buttonSignIn = shopBottomDialogLayout.findViewById<TextView>(R.id.buttonSignIn_DispensaryBottomSheetDialog)

        buttonCancel.setOnClickListener { bottomSheetDialog?.dismiss() }
        buttonSignIn.setOnClickListener {
            startActivity(Intent(activity, SignInActivity::class.java))
        }
        buttonSignUp.setOnClickListener {
            startActivity(Intent(activity, SignUpActivity::class.java))
        }

        bottomSheetDialog?.show()
    }

    fun showCartItemSelectionBottomDialog(objItem: DispensaryItem?) {

        // A saved cart from another dispensary blocks selection; pressing OK in the alert clears
        // it, and the next tap then opens the sheet.
        if (isOldCartAvailable && !isOldCartCurrentDispensary) {
            showOldCartAlertForRemove()
        }
        else{

            var cartItemSelectionDialogLayout = layoutInflater.inflate(
                R.layout.dialog_cart_item_selection_bottom_layout,
                null
            )

            var bottomSheetDialog: BottomSheetDialog? = null
            activity?.let { bottomSheetDialog = BottomSheetDialog(it) }
            bottomSheetDialog?.setCancelable(false)
            bottomSheetDialog?.setContentView(cartItemSelectionDialogLayout)

            var buttonAddToCart = cartItemSelectionDialogLayout
                .findViewById<Button>(R.id.buttonAddToCart_CartItemSelectionBottomDialog)
            var buttonCancel = cartItemSelectionDialogLayout
                .findViewById<Button>(R.id.buttonCancel_CartItemSelectionBottomDialog)
            var buttonMinus = cartItemSelectionDialogLayout
                .findViewById<ImageView>(R.id.buttonMinus_CartItemSelectionBottomDialog)
            var buttonPlus = cartItemSelectionDialogLayout
                .findViewById<ImageView>(R.id.buttonPlus_CartItemSelectionBottomDialog)
            var textItemCount = cartItemSelectionDialogLayout
                .findViewById<TextView>(R.id.textItemCount_CartItemSelectionBottomDialog)
            var textItemName = cartItemSelectionDialogLayout.
            findViewById<TextView>(R.id.textItemName_CartItemSelectionBottomDialog)
            var textPrice = cartItemSelectionDialogLayout
                .findViewById<TextView>(R.id.textPrice_CartItemSelectionBottomDialog)

            textItemName.text = objItem?.disp_name

            //update count if old data available
            var objResult: DispensaryItem? = null
            // The starting count comes from the current selection first and then the saved cart.
            // Example: the selection holds disp_id 5 with count 3, so the sheet opens at 3; if it
            // is absent there but the saved cart has count 2, the sheet opens at 2; otherwise the
            // item keeps its own count.
            objResult = arrSelectedItems.firstOrNull { it.disp_id == objItem?.disp_id }
            if (objResult != null) {
                if (objItem != null) {
                    objItem.count = objResult.count
                }
            } else {
                if (isOldCartCurrentDispensary && isOldCartAvailable) {
                    var item = objOldCartData.arr.firstOrNull { it.disp_id == objItem?.disp_id }
                    if (item != null && objItem != null) {
                        objItem.count = item.count
                    }
                }
            }

            textItemCount.text = "" + objItem?.count
            // Example: count 2 and item_price "4.5" give 9.0, which is formatted after the str_bp
            // label.
            var totalPrice = objItem!!.count * (objItem!!.item_price?.toDouble()!!)
            textPrice.text = getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(totalPrice)

            // Plus and minus change only this dialog's count. The item, which the selection may
            // share, takes it on add to cart, so cancel leaves the selection as it was.
            var selectedCount = objItem.count

            // Minus never goes below 1: from 2 it becomes 1, and further presses are ignored.
            buttonMinus.setOnClickListener {
                if (objItem != null && selectedCount > 1) {
                    selectedCount = selectedCount - 1
                    textItemCount.text = "" + selectedCount
                }
            }

            // Plus has no upper bound; each press rewrites the count text, which triggers the
            // watcher below.
            buttonPlus.setOnClickListener {
                if (objItem != null) {
                    selectedCount = selectedCount + 1
                }
                textItemCount.text = "" + selectedCount
            }

            // Each change to the count text recalculates the price, so the displayed total tracks
            // selectedCount without being stored anywhere else.
            textItemCount.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                    // Parses the count text as an Int; only the plus and minus buttons write this
                    // text. Example: "3" at price 2.50 gives 7.5.
                    var tp = (s.toString().toInt().toDouble() * objItem?.item_price?.toDouble()!!)
                    textPrice.text =
                        getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(tp)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })

            // Dismisses the sheet, copies the count into the item, updates the selection and then
            // passes the whole list on; the cast requires the host activity to be
            // DispensaryDetailsActivity.
            buttonAddToCart.setOnClickListener {
                bottomSheetDialog?.dismiss()
                objItem.count = selectedCount
                if (objResult == null) {
                    objItem?.let { it1 -> arrSelectedItems.add(it1) }
                } else {
                    // Removes the entry found when the sheet opened and appends the item, so an
                    // updated item moves to the end of the list.
                    arrSelectedItems.remove(objResult)
                    objItem?.let { it1 -> arrSelectedItems.add(it1) }
                }
                (activity as DispensaryDetailsActivity).addToCart(arrSelectedItems)
            }
            buttonCancel.setOnClickListener { bottomSheetDialog?.dismiss() }
            bottomSheetDialog?.show()
        }

    }

    /**
     * Show Old Cart Clear Alert*/
    fun showOldCartAlertForRemove() {
        // The message places the old cart's dispensaryName between two string resources.
        var builder = AlertDialog.Builder(context)
            .setTitle(null)
            .setMessage(
                getString(R.string.msg_error_old_cart_remove1) + " " +
                        objOldCartData.dispensaryName + " " +
                        getString(R.string.msg_error_old_cart_remove2)
            )
            .setCancelable(false)

            .setPositiveButton(context?.getString(R.string.str_OK),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                    // Writes an empty string, which getOldCartData treats as no saved cart, then
                    // clears the in-memory items and both flags so the next tap opens the quantity
                    // sheet.
                    SharedPref.getInstance(requireContext())?.saveStringToSharedPref(
                        getString(R.string.ShP_CartObject),
                        ""
                    )
                    objOldCartData.arr.clear()
                    isOldCartAvailable = false
                    isOldCartCurrentDispensary = false
                })

            .setNegativeButton(context?.getString(R.string.str_button_cancel),
                DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.dismiss()
                })
        var alert = builder.create()
        alert.show();
        // The buttons are read after show(), because the dialog builds its button views when it is
        // shown.
        var buttonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        var buttonNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE)

        // Both buttons get a white background; the positive button uses blue text and the negative
        // button dark gray text.
        buttonPositive.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue))
        buttonPositive.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))

        buttonNegative.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.text_gray_dark_color
            )
        )
        buttonNegative.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))

    }
}
