/*
 * Shows two tappable rows and opens a different activity for each. Before starting either
 * activity, onClick stores a payment-type string in shared preferences under one shared key, so
 * the next screen can read which flow was picked. The listeners are attached in onViewCreated,
 * once the inflated view exists for requireView to return.
 */
package com.prirovik.bridgepay.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.ui.activity.OrderPendingListActivity
import com.prirovik.bridgepay.ui.activity.PayNowActivity
import com.prirovik.bridgepay.utility.SharedPref

class HomePayFragment : Fragment(), View.OnClickListener {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }

    /**
     * Both rows share this fragment as their listener, and onClick tells them apart by view id.
     */
    private fun initView() {
        //Setting Click Listeners
        requireView().findViewById<LinearLayout>(R.id.layPayNow_HomePayFragment).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layOrderPickup_HomePayFragment).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view gives a null id, which matches neither branch, so nothing happens.
        when (v?.id) {
            //Pay now
            R.id.layPayNow_HomePayFragment -> {

                //Saving Pay Now type to shared preference
                SharedPref.getInstance(requireContext())
                    ?.saveStringToSharedPref(getString(R.string.ShP_QR_Payment_type),getString(R.string.QR_type_pay_now))

                // The preference is written before the activity starts. If getInstance returns
                // null, the safe call skips the save but the activity still opens.
                startActivity(Intent(activity, PayNowActivity::class.java))
            }

            //Order pickup
            R.id.layOrderPickup_HomePayFragment -> {

                //Saving Order type to shared preference
                SharedPref.getInstance(requireContext())
                    ?.saveStringToSharedPref(getString(R.string.ShP_QR_Payment_type),getString(R.string.QR_type_order))

                // The key is the same as in the pay-now branch with a different value, so
                // whichever row was tapped last wins.
                startActivity(Intent(activity,OrderPendingListActivity::class.java))
            }
        }
    }

}
