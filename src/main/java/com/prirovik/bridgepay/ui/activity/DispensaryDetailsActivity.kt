/*
 * Shows one dispensary's details, with a tab bar that swaps shop, location, hours and coupon
 * fragments into one container. The dispensary is read from SharedPref as a JSON DispensaryModel,
 * with its id stored separately. A cart stored as JSON under one SharedPref key links this screen
 * to the cart screen: getCartData and onResume read it, addToCart and the cart button write it,
 * and calculateCartCount keeps the toolbar badge in step. getData must run first, since the
 * header, the cart checks and onClick all read objDispensary or disp_id. Only one cart is stored
 * at a time, so saving this dispensary's items replaces a cart kept for another.
 */
package com.prirovik.bridgepay.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.DispensaryCartModel
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.data.model.DispensaryModel
import com.prirovik.bridgepay.ui.fragments.DispensaryCouponsFragment
import com.prirovik.bridgepay.ui.fragments.DispensaryHoursFragment
import com.prirovik.bridgepay.ui.fragments.DispensaryItemShopFragment
import com.prirovik.bridgepay.ui.fragments.DispensaryLocationFragment
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.squareup.picasso.Picasso

class DispensaryDetailsActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * Set only by getData from the stored JSON; because it is lateinit, reading it before getData
     * runs throws.
     */
    lateinit var objDispensary : DispensaryModel
    /**
     * Selected id read separately from objDispensary; getCartData and onResume match the stored
     * cart against this value, while onClick and addToCart stamp carts with objDispensary.disp_id.
     */
    var disp_id : Long = 0
    var isOldCartAvailable = false
    /**
     * Items chosen on this screen; onResume refills it from the stored cart when that cart belongs
     * to disp_id, so changes made on the cart screen show up here.
     */
    var arrCartItem = arrayListOf<DispensaryItem>()
    /**
     * Last cart parsed from SharedPref, compared against this dispensary when the cart button is
     * tapped.
     */
    var objOldCartData = DispensaryCartModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dispensary_details)

        getData()

        // Logged-out users get no cart button, while logged-in users have the stored cart loaded
        // here so the badge appears at once; onResume then loads it again for every user.
        var isLogin = SharedPref.getInstance(this)?.getBooleanFromSharedPref(getString(R.string.ShP_isLogin))
        if(!isLogin!!){
            findViewById<ImageView>(R.id.buttonCart_DispensaryDetailsToolbar).visibility = View.GONE
        }
        else{
            // get Old data
            getCartData()
        }

        initTabLayout()

        setHeaderData()


    }

    /**
     * Loads the stored cart. isOldCartAvailable is true for any non-empty cart, but the badge is
     * only updated when the cart belongs to disp_id.
     */
    private fun getCartData() {
        val strCartData = SharedPref.getInstance(this)?.getStringFromSharedPref(getString(R.string.ShP_CartObject))
        // When the stored string is empty nothing is parsed, so objOldCartData and
        // isOldCartAvailable keep the values they already had.
        if (strCartData?.length!! > 0){
            try{
                objOldCartData = Gson().fromJson(strCartData, DispensaryCartModel::class.java)

                // Both follow the stored cart, so a cart emptied on the cart screen clears the
                // flag and the badge.
                isOldCartAvailable = objOldCartData.arr.size > 0

                if (objOldCartData.dispensaryId == disp_id){
                    calculateCartCount(objOldCartData.arr)
                }
            }
            catch (e: Exception){
                e.printStackTrace()
            }
        }
        // Logs each item count of objOldCartData, even when nothing was parsed on this call.
        for(k in 0.. objOldCartData.arr.size -1){
            println("Details Cart : "+k+" - "+objOldCartData.arr[k].count)
        }
    }

    /**
     * Sums count over the items and sets the badge. Counts 2 and 3 give 5, a green cart icon and a
     * visible badge reading 5. An empty list or all-zero counts gives 0, the plain icon and a
     * hidden badge whose text is still set to 0.
     */
    fun calculateCartCount(arrCartItems: ArrayList<DispensaryItem>){
        var totalCount : Long = 0
        for(k in 0.. arrCartItems.size - 1){
            totalCount += arrCartItems[k].count
        }
        if (totalCount > 0){
            findViewById<ImageView>(R.id.buttonCart_DispensaryDetailsToolbar).setImageDrawable(resources.getDrawable(R.drawable.ic_action_cart_green))
            findViewById<TextView>(R.id.textCartCount_DispensaryDetailsToolbar).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.buttonCart_DispensaryDetailsToolbar).setImageDrawable(resources.getDrawable(R.drawable.ic_action_cart))
            findViewById<TextView>(R.id.textCartCount_DispensaryDetailsToolbar).visibility = View.GONE
        }
        findViewById<TextView>(R.id.textCartCount_DispensaryDetailsToolbar).text = ""+totalCount
    }

    private fun initTabLayout() {
        findViewById<TabLayout>(R.id.tabLayout_DispensaryDetailsActivity).tabGravity = TabLayout.GRAVITY_FILL
        findViewById<TabLayout>(R.id.tabLayout_DispensaryDetailsActivity).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabSelections(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Loads the shop fragment at start, since the listener only reacts to later tab changes;
        // reselecting a tab does nothing, so its fragment is not rebuilt.
        tabSelections(0)
    }
    /*
        Zero for shop, 1 for location, 2 for hours and 3 coupons
         */
    fun tabSelections(position: Int) {
        // Each selection builds a new fragment and replaces the container's content, tagged with
        // the fragment's class name; a position outside 0 to 3 leaves the container as it is.
        when (position) {
            0 -> {
                val f = DispensaryItemShopFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_DispensaryDetailsActivity,
                        f,
                        f::class.java.simpleName
                    )
                    .commit()
            }
            1 -> {
                val f = DispensaryLocationFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_DispensaryDetailsActivity,
                        f,
                        f::class.java.simpleName
                    )
                    .commit()
            }
            2 -> {
                val f = DispensaryHoursFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_DispensaryDetailsActivity,
                        f,
                        f::class.java.simpleName
                    )
                    .commit()
            }
            3 -> {
                val f = DispensaryCouponsFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.container_DispensaryDetailsActivity,
                        f,
                        f::class.java.simpleName
                    )
                    .commit()
            }
        }
    }

    private fun getData() {
        objDispensary = Gson().fromJson(
            SharedPref.getInstance(this)
                ?.getStringFromSharedPref(getString(R.string.ShP_selected_dispensary_details)),DispensaryModel::class.java
        )
        // Both values must be set before getCartData, setHeaderData and onClick use them, which is
        // why onCreate calls this first.
        disp_id = SharedPref.getInstance(this)?.getLongFromSharedPref(getString(R.string.ShP_selected_dispensary_id))!!
    }

    private fun setHeaderData() {
        findViewById<TextView>(R.id.textDispensaryName_DispensaryDetailsActivity).text = objDispensary.fullname
        // Joins the street and its continuation with a space, then adds city, state and zip
        // separated by commas.
        findViewById<TextView>(R.id.textAddress_DispensaryDetailsActivity).text = objDispensary.street_address + " "+ objDispensary.street_address_contd+", "+ objDispensary.city+", "+ objDispensary.state+", "+ objDispensary.zip
        // Picasso shows icon_default until disp_image has loaded.
        Picasso.get().load(objDispensary.disp_image).placeholder(R.drawable.icon_default).into(findViewById<ImageView>(R.id.imageDispensay_DispensaryDetailsActivity))
        findViewById<TextView>(R.id.textTiming_DispensaryDetailsActivity).text = getString(R.string.str_open_time)+" "+objDispensary.open_hours
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // A non-empty selection on this screen takes priority: it is saved as the cart for
            // this dispensary, replacing any stored cart, before the cart screen opens.
            R.id.buttonCart_DispensaryDetailsToolbar ->{
                if (arrCartItem.size > 0){
                    var objCart : DispensaryCartModel = DispensaryCartModel()
                    objCart.arr.addAll(arrCartItem)
                    objCart.dispensaryId = objDispensary.disp_id
                    objCart.dispensaryName = objDispensary.fullname

                    SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_CartObject),Gson().toJson(objCart))

                    startActivity(Intent(this@DispensaryDetailsActivity,DispensaryCartActivity::class.java))
                }
                else {
                    // With nothing selected here, a stored non-empty cart for this dispensary is
                    // saved again under the current name and then opened.
                    if (isOldCartAvailable && objOldCartData.dispensaryId == objDispensary.disp_id) {
                        var objCart : DispensaryCartModel = DispensaryCartModel()
                        objCart.arr.addAll(objOldCartData.arr)
                        objCart.dispensaryId = objDispensary.disp_id
                        objCart.dispensaryName = objDispensary.fullname

                        SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_CartObject),Gson().toJson(objCart))

                        startActivity(Intent(this@DispensaryDetailsActivity,DispensaryCartActivity::class.java))
                    } else if (objOldCartData.dispensaryId != objDispensary.disp_id) {
                        Utility.showAlert(
                            this@DispensaryDetailsActivity,
                            getString(R.string.str_alert),
                            getString(R.string.msg_error_cart_item_select)
                        )
                    }
                }
            }
            R.id.buttonBack_DispensaryDetailsToolbar ->{
                onBackPressed()
            }
        }
    }

    /**
     * Replaces the session selection with arrSelectedItem and refreshes the badge. Only a
     * non-empty selection is saved, so an empty list leaves the stored cart as it was while the
     * badge drops to zero.
     */
    fun addToCart(arrSelectedItem: ArrayList<DispensaryItem>){
        arrCartItem.clear()
        arrCartItem.addAll(arrSelectedItem)
        calculateCartCount(arrCartItem)
        if (arrCartItem.size > 0){
            var objCart : DispensaryCartModel = DispensaryCartModel()
            objCart.arr.addAll(arrCartItem)
            objCart.dispensaryId = objDispensary.disp_id
            objCart.dispensaryName = objDispensary.fullname

            SharedPref.getInstance(this)?.saveStringToSharedPref(getString(R.string.ShP_CartObject),Gson().toJson(objCart))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cart each time the screen returns, so edits or emptying on the cart screen
        // reach the badge and arrCartItem; a cart kept for another dispensary leaves arrCartItem
        // unchanged.
        getCartData()
        if (objOldCartData.dispensaryId == disp_id){
            arrCartItem.clear()
            arrCartItem.addAll(objOldCartData.arr)
        }
    }
}
