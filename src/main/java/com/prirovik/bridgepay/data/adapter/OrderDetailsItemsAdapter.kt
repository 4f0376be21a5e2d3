/*
 * Lists the items of an order as read-only cart rows: each row shows the name, count times unit
 * price as a formatted amount, and the count, with the plus and minus buttons hidden. The adapter
 * works directly on the list it was given, so showDeleteAlert edits are visible to whoever holds
 * that list, and getDataArray returns that same list.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.utility.Utility

class OrderDetailsItemsAdapter(
    var context: Context,
    private var arrDispensary: ArrayList<DispensaryItem>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dispensary_cart_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrDispensary.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder

        itemViewHolder.itemView.findViewById<TextView>(R.id.textItemName_DispensaryCartView).text =
            arrDispensary[position]?.disp_name


        // item_price!! throws if the price is null. Example: count 3 at price 2.5 gives 7.5, shown
        // as the str_bp text, a space, then the result of Utility.decimalNumberFormat(7.5).
        val amount =
            (arrDispensary[position].count) * (arrDispensary[position]?.item_price!!)

        itemViewHolder.itemView.findViewById<TextView>(R.id.textItemAmount_DispensaryCartView).text =
            context.getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(amount)
        itemViewHolder.itemView.findViewById<TextView>(R.id.textItemCount_DispensaryCartView).text =
            "" + arrDispensary[position].count

        itemViewHolder.itemView.findViewById<ImageView>(R.id.buttonMinus_DispensaryCartView).visibility =
            View.GONE
        itemViewHolder.itemView.findViewById<ImageView>(R.id.buttonPlus_DispensaryCartView).visibility =
            View.GONE

    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The position is fixed when the dialog is built, so both buttons act on that index even if
     * the list changes meanwhile.
     */
    fun showDeleteAlert(position: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.str_alert))
        builder.setMessage(context.getString(R.string.msg_cart_item_delete))

        /**
         * Yes removes the item and redraws every row.
         */
        builder.setPositiveButton(android.R.string.yes) { dialog, which ->
            arrDispensary.removeAt(position)
            notifyDataSetChanged()
        }

        builder.setNegativeButton(android.R.string.no) { dialog, which ->
            arrDispensary[position].count += 1
            notifyDataSetChanged()
        }

        builder.show()
    }

    fun getDataArray(): ArrayList<DispensaryItem> {
        return arrDispensary
    }
}
