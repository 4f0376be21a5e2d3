/*
 * Shows the selected dispensary as a marker on a map and offers directions to it. onViewCreated
 * wires the buttons, parses the stored dispensary JSON into objDispensary, and only then asks the
 * map fragment for its map. That order matters because onMapReady and onClick both read
 * objDispensary. The directions button opens a VIEW intent on a maps URL that has the dispensary's
 * coordinates as its destination.
 */
package com.prirovik.bridgepay.ui.fragments

import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.DispensaryModel
import com.prirovik.bridgepay.utility.SharedPref
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson

class DispensaryLocationFragment : Fragment(), OnMapReadyCallback, View.OnClickListener {

    private var currentLocation: Location? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    private val permissionCode = 101
    /**
     * Set by getDispData; any read before that throws, which is why getDispData runs before
     * setMapData in onViewCreated.
     */
    lateinit var objDispensary : DispensaryModel
    private var lastLocation: Location? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dispensary_location, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        getDispData()
        setMapData()
    }

    private fun initViews() {
        requireView().findViewById<Button>(R.id.buttonGetDirection_DispensaryLocationFragment).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.buttonCall_DispensaryLocationFragment).setOnClickListener(this)
    }

    private fun getDispData(){
        // Parses the JSON string stored under the selected-dispensary-details key into the model
        // used by the marker and the directions link.
        objDispensary = Gson().fromJson(context?.let { SharedPref.getInstance(it)?.getStringFromSharedPref(getString(R.string.ShP_selected_dispensary_details)) }, DispensaryModel::class.java)
    }

    fun setMapData() {
        // The safe cast turns a missing or differently typed child fragment into null, in which
        // case getMapAsync is skipped and no marker appears.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map_DispensaryLocationFragment) as? SupportMapFragment
        mapFragment?.getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {

        googleMap?.let {
            // The same coordinates place the marker and then center the camera.
            val options = MarkerOptions()
                .position(
                    LatLng(
                        objDispensary.latitude.toDouble(),
                        objDispensary.longitude.toDouble()
                    )
                )
                .title("" + objDispensary.fullname)
                .snippet(
                    "" + objDispensary.street_address + " " + objDispensary.street_address_contd + ", " +
                            "" + objDispensary.city + ", " + objDispensary.state + ", " + objDispensary.zip
                )

            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_marker))

            it.addMarker(options)

            // moveCamera jumps without animation and leaves the zoom level unchanged.
            it.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        objDispensary.latitude.toDouble(),
                        objDispensary.longitude.toDouble()
                    )
                )
            )
        }
    }

    override fun onClick(v: View?) {
        // Only the directions button has a branch; any other id falls through with no action.
        when (v?.id) {
            R.id.buttonGetDirection_DispensaryLocationFragment -> {

                // daddr sets the route destination; latitude 40.1 and longitude -74.2 yield
                // "daddr=40.1,-74.2".
                val uri: Uri = Uri.parse(
                    "http://maps.google.com/maps?" +
                            "daddr=${objDispensary.latitude},${objDispensary.longitude}"
                )

                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the URI.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        uri
                    )
                )
            }
        }
    }

    companion object {
        private const val LOCATION_PERMISSION_REQUEST_CODE = 1
    }
}
