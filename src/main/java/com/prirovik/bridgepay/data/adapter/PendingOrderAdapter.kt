/*
 * Lists pending orders, one row per entry, showing the amount, order id, dispensary name and entry
 * time. Tapping a row stores that order as JSON in shared preferences under a key taken from
 * string resources. It then starts PendingOrderDetailsActivity with no extras, so the selection
 * travels only through that stored value. The list is fixed when the adapter is constructed.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.PendingOrderResponseModel
import com.prirovik.bridgepay.ui.activity.PendingOrderDetailsActivity
import com.prirovik.bridgepay.utility.SharedPref
import com.google.gson.Gson

class PendingOrderAdapter(
    context: Context,
    arrOrder: ArrayList<PendingOrderResponseModel?>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context = context
    /**
     * Entries may be null. Most fields are read with safe calls, but order_id uses !!, so a null
     * entry throws during bind.
     */
    private var arrOrder: ArrayList<PendingOrderResponseModel?> = arrOrder

    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.view_pending_order_item, parent, false
        )
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return arrOrder.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns an ItemViewHolder.
        val itemViewHolder = holder as ItemViewHolder

        // If the entry or its amount is null, string concatenation renders it as the word null
        // after the prefix.
        itemViewHolder.itemView.findViewById<TextView>(R.id.textOrderAmount_PendingOrderListItem).text =
            context.getString(R.string.str_bp) + " " + arrOrder[position]?.total_amount

        itemViewHolder.itemView.findViewById<TextView>(R.id.textOrderId_PendingOrderListItem).text =
            context.getString(R.string.str_order_id) + arrOrder[position]?.order_id!!

        itemViewHolder.itemView.findViewById<TextView>(R.id.textDispensaryName_PendingOrderListItem).text =
            arrOrder[position]?.disp_name

        itemViewHolder.itemView.findViewById<TextView>(R.id.textOrderDate_PendingOrderListItem).text =
            arrOrder[position]?.entry_time


        itemViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // If getInstance returns null, nothing is saved, but the activity below still
                // starts.
                SharedPref.getInstance(context)?.saveStringToSharedPref(
                    context.getString(R.string.ShP_selected_order),
                    Gson().toJson(arrOrder[position])
                )
                val i = Intent(context, PendingOrderDetailsActivity::class.java)
                context.startActivity(i)
            }
        })

    }
}
