/*
 * Shows the static fragment_free_cannabis layout. It inflates without attaching, because the
 * fragment manager attaches the returned view, and adds no behaviour.
 */
package com.prirovik.bridgepay.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prirovik.bridgepay.R

class FreeCannabisFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_free_cannabis, container, false)
    }
}
