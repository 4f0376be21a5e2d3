/*
 * Hosts a three-tab shop screen where the selected tab decides which child fragment fills one
 * container. The filter button is forwarded to the child that matches the current tab. The first
 * two children are created once with this fragment and reused on every switch, while the coupons
 * child is rebuilt each time its tab is chosen. root is assigned in onCreateView and must exist
 * before init and initTabLayout read views from it in onViewCreated.
 */
package com.prirovik.bridgepay.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.prirovik.bridgepay.R
import com.google.android.material.tabs.TabLayout

class HomeShopFragment : Fragment(),View.OnClickListener {

    //Variables
    lateinit var root : View
    /**
     * Kept as a field so the same instance is shown again on each switch and so onClick can call
     * showFilter on it.
     */
    val fragmentDispensary = ShopDispansaryListFragment()
    val fragmentDispensaryDelivery = ShopDeliveryFragment()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        root = inflater.inflate(R.layout.fragment_home_shop, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // initTabLayout ends by filling the container, so the first child appears as soon as the
        // view is ready.
        initTabLayout()
    }

    private fun init() {
        //initializers
        root.findViewById<ImageView>(R.id.buttonFilter_HomeShopFragment).setOnClickListener(this)
    }

    private fun initTabLayout() {
        //Enable equal dimensions for tab layout
        root.findViewById<TabLayout>(R.id.tabLayout_HomeShopFragment).tabGravity = TabLayout.GRAVITY_FILL

        //Calling the function when the selected tab changes.
        root.findViewById<TabLayout>(R.id.tabLayout_HomeShopFragment).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tab positions 0, 1 and 2 map to dispensary, delivery and coupons in
                // tabSelections.
                tabSelections(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        //First initial position to "Dispensary"
        tabSelections(0)
    }

    /**
     * replace removes whatever child currently sits in the container. Each child is tagged with
     * its class's simple name. A position outside 0 to 2 leaves the container unchanged.
     */
    fun tabSelections(position : Int) {
        when (position) {
            0 -> {
                childFragmentManager.beginTransaction().replace(R.id.container_HomeShopFragment,fragmentDispensary,fragmentDispensary::class.java.simpleName).commit()
            }
            1 -> {
                childFragmentManager.beginTransaction().replace(R.id.container_HomeShopFragment,fragmentDispensaryDelivery,fragmentDispensaryDelivery::class.java.simpleName).commit()
            }
            2 -> {
                // A new instance is made on every selection, so coupons state is not carried over
                // between visits.
                val fragment = ShopCouponsFragment()
                childFragmentManager.beginTransaction().replace(R.id.container_HomeShopFragment,fragment,fragment::class.java.simpleName).commit()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.buttonFilter_HomeShopFragment -> {
                // The position is read from the TabLayout instead of being stored. On position 2
                // (coupons) neither branch matches, so the filter button does nothing there.
                val tabInt = root.findViewById<TabLayout>(R.id.tabLayout_HomeShopFragment).selectedTabPosition
                when (tabInt) {
                    0 -> {
                        fragmentDispensary.showFilter()
                    }
                    1 -> {
                        fragmentDispensaryDelivery.showFilter()
                    }
                }
            }
        }
    }

}
