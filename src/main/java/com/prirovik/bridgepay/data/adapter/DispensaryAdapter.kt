/*
 * Shows dispensaries as list rows. Each row binds the DispensaryModel at its position: name, a
 * one-line address, a Picasso-loaded image, either an open or a closed button, and a delivery
 * icon. Tapping a row writes the selection to SharedPref as three values: whether it came from the
 * delivery tab, its id and its Gson JSON. It then starts DispensaryDetailsActivity with the same
 * model as an intent extra. The adapter only reads the list it was given and never changes it.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.DispensaryModel
import com.prirovik.bridgepay.ui.activity.DispensaryDetailsActivity
import com.prirovik.bridgepay.utility.SharedPref
import com.google.gson.Gson
import com.squareup.picasso.Picasso

/**
 * isDeliveryTab has no effect on binding. It is only saved to preferences when a row is tapped.
 */
class DispensaryAdapter (
    var context: Context,
    private var arrDispensary: ArrayList<DispensaryModel>,
    var isDeliveryTab: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dispensary_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrDispensary.size
    }

    /**
     * ItemViewHolder keeps no view references, so each bind looks up every view by id on the
     * recycled row and sets its state again.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        holder.itemView.findViewById<TextView>(R.id.textDispensaryName_DispensaryListItemView)
            .text =
            arrDispensary.get(position)?.fullname
        // The address reads as street, continued street, city, state and zip. The two street parts
        // are joined by a space, and the remaining parts by a comma and a space.
        holder.itemView.findViewById<TextView>(R.id.textDispensaryAddress_DispensaryListItemView)
            .text =
            "" + arrDispensary.get(position)?.street_address + " " + arrDispensary.get(position)?.street_address_contd + ", " + arrDispensary.get(
                position
            )?.city + ", " + arrDispensary.get(position)?.state + ", " + arrDispensary.get(position)?.zip

        Picasso.get().load(arrDispensary.get(position)?.disp_image).into(
            holder.itemView.findViewById<ImageView>(
                R.id.imageDispensary_DispensaryListItemView
            )
        )

        // The status is compared, ignoring case, with the localized open string. Any other value,
        // including a null status, shows the closed button and hides the open one.
        if (arrDispensary.get(position)?.shop_status.equals(
                context.getString(R.string.str_button_open), ignoreCase = true
            )
        ) {
            holder.itemView.findViewById<Button>(R.id.buttonOpen_DispensaryListItemView)
                .visibility = View.VISIBLE
            holder.itemView.findViewById<Button>(R.id.buttonClosed_DispensaryListItemView)
                .visibility = View.GONE
        } else {
            holder.itemView.findViewById<Button>(R.id.buttonOpen_DispensaryListItemView)
                .visibility = View.GONE
            holder.itemView.findViewById<Button>(R.id.buttonClosed_DispensaryListItemView)
                .visibility = View.VISIBLE
        }

        // Only "0" hides and "1" shows the delivery icon. For any other value this when sets
        // nothing.
        when (arrDispensary.get(position).delivery_status) {
            "0" -> holder.itemView.findViewById<ImageView>(R.id.imageDelivery_DispensaryListItemView).visibility =
                View.GONE

            "1" -> holder.itemView.findViewById<ImageView>(R.id.imageDelivery_DispensaryListItemView).visibility =
                View.VISIBLE
        }

        // position is captured when the row is bound, so the click acts on the item at that index
        // in the list.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // All three preference writes finish before startActivity is called.
                SharedPref.getInstance(context)
                    ?.saveBooleanToSharedPref(
                        context.getString(R.string.ShP_selected_dispensary_is_from_delivery),
                        isDeliveryTab
                    )
                SharedPref.getInstance(context)
                    ?.saveLongToSharedPref(context.getString(R.string.ShP_selected_dispensary_id),
                        arrDispensary.get(position).disp_id)
                SharedPref.getInstance(context)
                    ?.saveStringToSharedPref(context.getString(R.string.ShP_selected_dispensary_details),
                        Gson().toJson(arrDispensary.get(position)))
                var intent = Intent(context, DispensaryDetailsActivity::class.java)
                // Passing the model to putExtra requires DispensaryModel to be Serializable or
                // Parcelable. The key is the str_obj string resource.
                intent.putExtra("" + context.getString(R.string.str_obj), arrDispensary.get(position))

                context.startActivity(intent)
            }
        })

    }
}
