/*
 * Hosts a bottom navigation bar and swaps child fragments in one container to match the selected
 * tab. When the view is created, a stored pay-default flag decides whether Pay or Shop is shown
 * first. The flag is reset after use, so the Pay default applies to a single creation. Each tab
 * selection replaces the container's content with a fresh fragment instance, tagged with its class
 * name.
 */
package com.prirovik.bridgepay.ui.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.utility.SharedPref
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeFragment : Fragment(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned in onCreateView before initView runs, because initView looks up the bar through it.
     */
    lateinit var root: View

    var isPayDefaultSelectedOption: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_home, container, false)

        // The !! throws if SharedPref.getInstance returns null.
        isPayDefaultSelectedOption = SharedPref.getInstance(requireActivity())?.getBooleanFromSharedPref(
            resources.getString(R.string.ShP_isPayDefault)
        )!!

        initView()

        return root
    }

    private fun initView() {

        val bottomNavView =
            root.findViewById<BottomNavigationView>(R.id.bottomNavigationView_HomeFragment)

        // The listener is registered before the default item is selected, so setting
        // selectedItemId below also passes through onNavigationItemSelected.
        bottomNavView.setOnNavigationItemSelectedListener(this)

        //Default Selection
        if (isPayDefaultSelectedOption)
        {
            bottomNavView.selectedItemId = R.id.nav_bottom_pay

            val fragment: Fragment = HomePayFragment()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName)
                .commit()

            // Writing false means the next time this fragment is created it opens on Shop unless
            // the flag has been set again.
            SharedPref.getInstance(requireActivity())?.saveBooleanToSharedPref(
                resources.getString(R.string.ShP_isPayDefault), false
            )
        }
        else
        {
            // This branch does not change selectedItemId, so the bar keeps its own initial
            // selection.
            val fragment: Fragment = HomeShopFragment()
            childFragmentManager
                .beginTransaction()
                .replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName)
                .commit()
        }
    }

    @SuppressLint("NonConstantResourceId")
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {

        // Returning true tells the bar to mark the item as selected; unknown ids return false and
        // leave the current selection and child fragment unchanged.
        return when (menuItem.itemId) {
            R.id.nav_bottom_earn -> {
                val fragment: Fragment = HomeEarnFragment()
                // replace removes whatever child is in the container, so at most one of these tab
                // fragments is attached at a time.
                childFragmentManager.beginTransaction().replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName).commit()
                return true
            }
            R.id.nav_bottom_pay -> {
                val fragment: Fragment = HomePayFragment()
                childFragmentManager.beginTransaction().replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName).commit()
                return true
            }
            R.id.nav_bottom_redeem -> {
                val fragment: Fragment = HomeRedeemFragment()
                childFragmentManager.beginTransaction().replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName).commit()
                return true
            }
            R.id.nav_bottom_shop -> {
                val fragment: Fragment = HomeShopFragment()
                childFragmentManager.beginTransaction().replace(R.id.container_HomeFragment, fragment, fragment.javaClass.simpleName).commit()
                return true
            }
            else -> false
        }
    }
}
