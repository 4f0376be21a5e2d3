/*
 * Runs the main screen for both signed-in users and guests. It provides a navigation drawer whose
 * menu, header section and navigation graph are chosen from a login flag stored in SharedPref,
 * plus a shared toolbar whose title, logo, home layout and add button are toggled for each
 * destination. onCreate reads the flag, builds the drawer, then fills the header, and for a
 * signed-in user requests the wallet and reward balances, which are cached in SharedPref and shown
 * in the toolbar and drawer header. Drawer picks first hide every toolbar part, show the ones that
 * pick needs, and swap a fresh fragment into the nav host through a manual fragment transaction.
 * selectedDrawerOption keeps the label of the last pick so the toolbar add button can open the
 * matching add screen.
 */
package com.prirovik.bridgepay.ui.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.RewordsResponseModel
import com.prirovik.bridgepay.data.model.SuccessResponse
import com.prirovik.bridgepay.data.model.UserWalletBalanceModel
import com.prirovik.bridgepay.interfaces.ApiResponse
import com.prirovik.bridgepay.interfaces.PayOptionSelectionInterface
import com.prirovik.bridgepay.network.presentor.UserAccountPresenter
import com.prirovik.bridgepay.ui.fragments.AddressesFragment
import com.prirovik.bridgepay.ui.fragments.BridgePayCreditFragment
import com.prirovik.bridgepay.ui.fragments.FreeCannabisFragment
import com.prirovik.bridgepay.ui.fragments.GiftCardsFragment
import com.prirovik.bridgepay.ui.fragments.HomeFragment
import com.prirovik.bridgepay.ui.fragments.LoyaltyProgramFragment
import com.prirovik.bridgepay.ui.fragments.MessagesFragment
import com.prirovik.bridgepay.ui.fragments.MyProfileFragment
import com.prirovik.bridgepay.ui.fragments.PaymentsFragment
import com.prirovik.bridgepay.ui.fragments.PromotionsFragment
import com.prirovik.bridgepay.utility.NetworkConnectivity
import com.prirovik.bridgepay.utility.SharedPref
import com.prirovik.bridgepay.utility.TransparentProgressDialog
import com.prirovik.bridgepay.utility.Utility
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class DashboardActivity : AppCompatActivity(), View.OnClickListener,
    NavigationView.OnNavigationItemSelectedListener, PayOptionSelectionInterface {


    /**
     * Starts true but is overwritten from SharedPref in setUserData before the drawer is built;
     * sign-out sets it to false again.
     */
    var isLogin = true
    /**
     * Assigned for either login state in NavigationDrawerInitialization and read by
     * onSupportNavigateUp, so the drawer must be built before any up navigation.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var appBarConfigurationFooter: AppBarConfiguration
    /**
     * navigationView and headerview are assigned in NavigationDrawerInitialization; headerview is
     * the first header view, and every header widget lookup goes through it, so that method must
     * run before setNavigationViewData.
     */
    lateinit var navigationView: NavigationView
    lateinit var headerview: View
    /**
     * Tracks whether the header's dot-menu card is shown; btnMenuDot toggles it and every drawer
     * pick resets it to false.
     */
    var isDotMenuOpen = false
    /**
     * Assigned in setNavigationViewData; the reward balance callback writes into it, which is why
     * onCreate fills the header before requesting rewards.
     */
    lateinit var textUserRewards: TextView
    /**
     * Holds the localized label of the last drawer pick; it is set only by
     * onNavigationItemSelected and PayShow and read by the toolbar add button.
     */
    lateinit var selectedDrawerOption: String

    /**
     * The order of setup calls matters: the login flag must be read before the drawer picks its
     * menu and graph, and the drawer must exist before the header is filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)


        // Only the toolbar add button is registered with this activity as its click listener here.
        initView()
        setUserData()
        NavigationDrawerInitialization()
        setNavigationViewData()

        // Guests skip both balance requests, so the credits and rewards texts keep whatever the
        // layout gives them.
        if (isLogin) {
            getUserWalletBalanceAPI()
            getUserRewardBalanceAPI()
        }
    }


    private fun initView() {
        findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).setOnClickListener(this)
    }

    /**
     * A missing SharedPref instance or a missing stored value both fall back to false, which means
     * a guest session.
     */
    private fun setUserData() {
        isLogin =
            SharedPref.getInstance(this)?.getBooleanFromSharedPref(getString(R.string.ShP_isLogin))
                ?: false
    }


    /**
     * Runs at creation and again each time the home button opens the drawer, so name and email
     * show whatever SharedPref holds at that moment; it also reassigns textUserRewards each time.
     */
    private fun setNavigationViewData() {
        val textName = headerview.findViewById<TextView>(R.id.textName_NavDrawerHeader)
        val textEmail = headerview.findViewById<TextView>(R.id.textEmail_NavDrawerHeader)
        val imageProfile = headerview.findViewById<ImageView>(R.id.imageProfile_NavDrawerHeader)
        textUserRewards = headerview.findViewById<TextView>(R.id.textUserRewards_NavDrawerHeader)
        // Fill the drawer header from the stored login data
        textName.text = SharedPref.getInstance(this)
            ?.getStringFromSharedPref(getString(R.string.ShP_LoginUserName))
        textEmail.text = SharedPref.getInstance(this)
            ?.getStringFromSharedPref(getString(R.string.ShP_LoginUserEmail))
    }


    /**
     * Builds the drawer for the current isLogin value and is run again on sign-out to switch to
     * the guest layout; each run swaps the header section, the drawer menu, the navigation graph
     * and the app bar configuration together.
     */
    private fun NavigationDrawerInitialization() {
        val navController = findNavController(R.id.nav_host_fragment)
        navigationView = findViewById(R.id.nav_view)
        headerview = navigationView.getHeaderView(0)


        val layLoggedInUser = headerview.findViewById<RelativeLayout>(R.id.layLoggedInUser_NavDrawerHeader)
        val layGuestUser = headerview.findViewById<LinearLayout>(R.id.layGuestUser_NavDrawerHeader)


        if (isLogin) {

            layLoggedInUser.visibility = View.VISIBLE
            layGuestUser.visibility = View.GONE

            // inflateMenu adds items to the existing menu, so clearing it first stops a second run
            // from appending one menu's items after the other's.
            findViewById<NavigationView>(R.id.nav_view).menu.clear()
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.activity_drawer_logged_in_user)
            val inflater = navController.navInflater
            val graph = inflater.inflate(R.navigation.mobile_navigation)


            // Setting a new graph makes the NavController show that graph's start destination. The
            // set below marks which destinations show the drawer icon instead of an up arrow, and
            // the trailing lambda returning false lets up navigation fall through to the
            // activity's default when the controller cannot go up.
            navController.graph = graph
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            appBarConfiguration = AppBarConfiguration(
                setOf(
                    R.id.nav_home,
                    R.id.nav_bridgepay_credit, R.id.nav_addresses,
                    R.id.nav_payments, R.id.nav_messages,
                    R.id.nav_free_cannabis, R.id.nav_promotions,
                    R.id.nav_gift_cards, R.id.nav_loyalty_program
                ), findViewById(R.id.drawer_layout)
            ) { false }


            // A signed-in user's toolbar starts with the home layout (which holds the credits
            // text) and hides both the app logo and the title.
            findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.GONE
            findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.GONE
        } else {

            // Guests see the sign-in and sign-up section of the header, a smaller menu, and a
            // graph with a single top-level destination.
            layLoggedInUser.visibility = View.GONE
            layGuestUser.visibility = View.VISIBLE


            findViewById<NavigationView>(R.id.nav_view).menu.clear()
            findViewById<NavigationView>(R.id.nav_view).inflateMenu(R.menu.activity_drawer_guest_user)
            val inflater = navController.navInflater
            val graph = inflater.inflate(R.navigation.dashboard_guest_user)

            navController.graph = graph
            // Passing each menu ID as a set of Ids because each
            // menu should be considered as top level destinations.
            appBarConfiguration = AppBarConfiguration(
                setOf(R.id.nav_home_guest_user), findViewById(R.id.drawer_layout)
            ) { false }


        }


        // setupWithNavController installs its own item listener, and the next line replaces it
        // with this activity, so drawer picks are handled by onNavigationItemSelected and its
        // manual fragment transactions.
        findViewById<NavigationView>(R.id.nav_view).setupWithNavController(navController)
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // The bottom navigation view shares the same handler, so its item ids are dispatched
        // through the same when block.
        findViewById<NavigationView>(R.id.navigation_drawer_bottom)
            .setNavigationItemSelectedListener(this)


    }


    /**
     * Every pick first hides all four toolbar parts, then each branch shows only what it needs;
     * for example, Addresses shows the add button and a title, while Messages shows only the app
     * logo. Suggestions and support only record their label and open nothing, and unknown ids
     * change nothing. Every path closes the drawers and returns true.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.GONE
        findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.GONE
        findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).visibility = View.GONE

        when (menuItem.itemId) {
            R.id.nav_home -> {
                selectedDrawerOption = getString(R.string.menu_home)
                menuItem.isChecked = true
                findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.VISIBLE
                // Home clears ShP_isPayDefault, while PayShow sets the same key to true before
                // showing HomeFragment, so the stored flag records which of the two paths last
                // opened it.
                SharedPref.getInstance(this)
                    ?.saveBooleanToSharedPref(getString(R.string.ShP_isPayDefault), false)
                navigateToFragment(HomeFragment())
            }

            // The guest home shows the app logo instead of the signed-in home layout.
            R.id.nav_home_guest_user -> {
                selectedDrawerOption = getString(R.string.menu_home)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                SharedPref.getInstance(this)
                    ?.saveBooleanToSharedPref(getString(R.string.ShP_isPayDefault), false)
                navigateToFragment(HomeFragment())
            }

            R.id.nav_bridgepay_credit -> {
                selectedDrawerOption = getString(R.string.menu_bridgepay_credit)
                menuItem.isChecked = true
                findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).text =
                    getString(R.string.str_tlt_bridge_pay_credits)
                navigateToFragment(BridgePayCreditFragment())
            }

            R.id.nav_addresses -> {
                selectedDrawerOption = getString(R.string.menu_addresses)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).text =
                    getString(R.string.menu_addresses)
                navigateToFragment(AddressesFragment())
            }

            R.id.nav_payments -> {
                selectedDrawerOption = getString(R.string.menu_payments)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.VISIBLE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).text =
                    getString(R.string.str_tlt_payments)
                navigateToFragment(PaymentsFragment())
            }

            R.id.nav_messages -> {
                selectedDrawerOption = getString(R.string.menu_messages)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                navigateToFragment(MessagesFragment())
            }

            R.id.nav_free_cannabis -> {
                selectedDrawerOption = getString(R.string.menu_free_cannabis)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                navigateToFragment(FreeCannabisFragment())
            }

            R.id.nav_promotions -> {
                selectedDrawerOption = getString(R.string.menu_promotions)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                navigateToFragment(PromotionsFragment())
            }

            R.id.nav_gift_cards -> {
                selectedDrawerOption = getString(R.string.menu_gift_cards)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                navigateToFragment(GiftCardsFragment())
            }

            R.id.nav_loyalty_program -> {
                selectedDrawerOption = getString(R.string.menu_loyalty_program)
                menuItem.isChecked = true
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.VISIBLE
                navigateToFragment(LoyaltyProgramFragment())
            }

            // Neither suggestions nor support checks the item or replaces the fragment; only
            // selectedDrawerOption changes.
            R.id.nav_suggestions -> {
                selectedDrawerOption = getString(R.string.menu_suggestions)
            }

            R.id.nav_support -> {
                selectedDrawerOption = getString(R.string.menu_support)
            }

            else -> {}
        }

        // closeDrawers closes every drawer in the layout. The dot-menu flag is then reset, while
        // the card's visibility is left as it is.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        isDotMenuOpen = false
        return true
    }

    /**
     * Replaces whatever occupies the nav host container with a new fragment instance, so no
     * fragment state is reused between picks; each call adds one back stack entry.
     */
    private fun navigateToFragment(fragmentToNavigate: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.nav_host_fragment, fragmentToNavigate)
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        // The entry is unnamed, so it can only be popped in order, not by name.
        transaction.addToBackStack(null)
        // commit schedules the transaction on the main thread rather than running it immediately.
        transaction.commit()
    }


    /**
     * Uses the configuration from the last drawer build: at a top-level destination, navigateUp
     * opens the drawer, otherwise it pops the NavController, and if neither applies the activity
     * default runs.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }


    //getUserWalletBalance
    private fun getUserWalletBalanceAPI() {
        // The progress dialog is shown only when connected, and each of the four callbacks
        // dismisses it.
        val diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.Factory.isConnected(this)) {
            diaProgress.show()
            UserAccountPresenter.getUserWalletBalance(
                this,
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        // The data element is written back to JSON text and parsed into
                        // UserWalletBalanceModel, so Gson maps its fields by name.
                        val dataObj: JsonElement = successResponse?.data!!
                        val mJson = Gson().toJson(dataObj, JsonObject::class.java)
                        val response = Gson().fromJson(mJson, UserWalletBalanceModel::class.java)
                        // The balance is cached as text by concatenating it with an empty string;
                        // for example, 12.5 is stored as "12.5".
                        SharedPref.getInstance(this@DashboardActivity)
                            ?.saveStringToSharedPref(
                                getString(R.string.ShP_UserWalletBalance),
                                "" + response.bridgepay_balance
                            )
                        // Only a positive balance is formatted through
                        // Utility.decimalNumberFormat; zero or a negative value shows the str_00
                        // string instead.
                        if (response.bridgepay_balance > 0)
                            findViewById<TextView>(R.id.textBPCredits_HomeToolbar).text =
                                "" + Utility.decimalNumberFormat(response.bridgepay_balance)
                        else
                            findViewById<TextView>(R.id.textBPCredits_HomeToolbar).text =
                                "" + getString(R.string.str_00)

                    }

                    // Failure and logoutUser only dismiss the dialog, so neither the cached value
                    // nor the toolbar text changes.
                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        // A null message is not logged; others are logged under the app name as
                        // the tag.
                        message?.let { Log.e(getString(R.string.app_name), it) }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                    }
                })
        } else {
            // When offline, the alert is shown and no request is made; the same happens
            // independently in the reward request.
            NetworkConnectivity.Factory.showNetworkAlert(this)
        }
    }

    //getUserRewardBalance
    private fun getUserRewardBalanceAPI() {
        // Follows the same flow as the wallet request, but parses RewordsResponseModel and writes
        // to the drawer header instead of the toolbar.
        val diaProgress = TransparentProgressDialog(this)
        if (NetworkConnectivity.Factory.isConnected(this)) {
            diaProgress.show()
            UserAccountPresenter.getUserRewardBalance(
                this,
                object : ApiResponse {
                    override fun success(successResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                        val dataObj: JsonElement = successResponse?.data!!
                        val mJson = Gson().toJson(dataObj, JsonObject::class.java)
                        val response = Gson().fromJson(mJson, RewordsResponseModel::class.java)
                        SharedPref.getInstance(this@DashboardActivity)
                            ?.saveStringToSharedPref(
                                getString(R.string.ShP_UserRewardBalance),
                                "" + response.reward_balance.toString()
                            )
                        if (response.reward_balance.toDouble() > 0)
                            textUserRewards.text =
                                "" + Utility.decimalNumberFormat(response.reward_balance.toDouble())
                        else
                            textUserRewards.text = "" + getString(R.string.str_00)

                    }

                    override fun failure(objResponse: SuccessResponse?) {
                        diaProgress.dismiss()
                    }

                    override fun failureAPI(message: String?) {
                        diaProgress.dismiss()
                        message?.let { Log.e(getString(R.string.app_name), it) }
                    }

                    override fun logoutUser() {
                        diaProgress.dismiss()
                    }
                })
        } else {
            NetworkConnectivity.Factory.showNetworkAlert(this)
        }
    }


    /**
     * Dispatches by view id; a null view yields a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens the drawer only when it is closed; it refreshes the header text first and
            // hides the dot-menu card without changing isDotMenuOpen.
            R.id.buttonHome_HomeToolbar -> {
                if (!findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                    setNavigationViewData()
                    findViewById<CardView>(R.id.layMenuDot_NavDrawerHeader).visibility = View.GONE
                    findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
                }
            }
            // Opens the profile screen with its own title and hides the other toolbar parts;
            // selectedDrawerOption keeps its previous value.
            R.id.buttonMyAccount_NavDrawerHeader -> {
                findViewById<CardView>(R.id.layMenuDot_NavDrawerHeader).visibility = View.GONE

                findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.GONE
                findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).visibility = View.GONE
                findViewById<TextView>(R.id.textTitle_HomeToolbar).text =
                    getString(R.string.str_tlt_my_profile)

                navigateToFragment(MyProfileFragment())
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
            }
            R.id.btnViewRewards_NavDrawerHeader -> {
            }
            // Toggles the dot-menu card and keeps isDotMenuOpen matching its visibility.
            R.id.btnMenuDot_NavDrawerHeader -> {
                if (isDotMenuOpen) {
                    findViewById<CardView>(R.id.layMenuDot_NavDrawerHeader).visibility = View.GONE
                    isDotMenuOpen = false
                } else {
                    findViewById<CardView>(R.id.layMenuDot_NavDrawerHeader).visibility =
                        View.VISIBLE
                    isDotMenuOpen = true
                }
            }
            R.id.buttonSignUp_NavDrawerHeader -> {
                // The sign-up and sign-in screens open on top of this activity, which stays in the
                // task.
                startActivity(Intent(this, SignUpActivity::class.java))
            }
            R.id.buttonSignIn_NavDrawerHeader -> {
                startActivity(Intent(this, SignInActivity::class.java))
            }
            // Clears the login flag in memory and in SharedPref, runs Utility.logoutUser, then
            // rebuilds the drawer in guest form; the balance texts already on screen are not reset
            // here.
            R.id.buttonSignOut_NavDrawerHeader -> {
                isLogin = false

                findViewById<CardView>(R.id.layMenuDot_NavDrawerHeader).visibility = View.GONE
                SharedPref.getInstance(this)
                    ?.saveBooleanToSharedPref(getString(R.string.ShP_isLogin), false)
                Utility.logoutUser(this)
                NavigationDrawerInitialization()

            }
            R.id.buttonAdd_HomeToolbar -> {
                // Only the payments and addresses labels open an add screen; any other stored
                // label makes the button do nothing.
                if (selectedDrawerOption == getString(R.string.menu_payments)) {
                    startActivity(Intent(this, AddCardActivity::class.java))
                } else if (selectedDrawerOption == getString(R.string.menu_addresses)) {
                    startActivity(Intent(this, AddAddressActivity::class.java))
                }
            }
        }
    }


    override fun onResume() {
        // Only the wallet balance is refreshed here; the reward balance is requested only in
        // onCreate.
        super.onResume()
        // Refreshes a signed-in user's wallet balance on every return to the foreground, including
        // the first start right after onCreate.
        if (isLogin) getUserWalletBalanceAPI()
    }

    /**
     * Back always opens a non-cancelable confirmation dialog instead of stepping straight through
     * the fragment back stack; Cancel keeps the screen as it is.
     */
    override fun onBackPressed() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.str_alert_app_exit))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.str_OK)) { dialog, _ ->
                dialog.dismiss()
                // Both branches end with super.onBackPressed and finishAffinity, which finishes
                // this activity and those below it in the task with the same affinity; the
                // open-drawer branch only closes the drawer first.
                if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                    findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
                    super.onBackPressed()
                    finishAffinity()
                } else {
                    super.onBackPressed()
                    finishAffinity()
                }

            }
            .setNegativeButton(getString(R.string.str_button_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert = builder.create()
        alert.show()

        // The buttons are styled after show(), because getButton returns them once the dialog has
        // been created.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).let { btnPositive ->
            btnPositive.setTextColor(ContextCompat.getColor(this, R.color.blue))
            btnPositive.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).let { btnNegative ->
            btnNegative.setTextColor(ContextCompat.getColor(this, R.color.text_gray_color))
            btnNegative.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    override fun onPayOptionSelect() {
    }

    /**
     * Shows HomeFragment like the signed-in home pick, but sets ShP_isPayDefault to true; unlike a
     * drawer pick, it neither checks a menu item nor closes the drawer.
     */
    fun PayShow() {
        println("Hi jordan I love you...")
        findViewById<TextView>(R.id.textTitle_HomeToolbar).visibility = View.GONE
        findViewById<ImageView>(R.id.imageAppName_HomeToolbar).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.GONE
        findViewById<ImageView>(R.id.buttonAdd_HomeToolbar).visibility = View.GONE
        // Setting the home label makes the toolbar add button ignore clicks until another drawer
        // pick is made.
        selectedDrawerOption = getString(R.string.menu_home)
        findViewById<LinearLayout>(R.id.layHome_HomeToolbar).visibility = View.VISIBLE
        SharedPref.getInstance(this)
            ?.saveBooleanToSharedPref(getString(R.string.ShP_isPayDefault), true)
        navigateToFragment(HomeFragment())
    }

}
