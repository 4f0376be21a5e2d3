/*
 * Shows cart lines with a name, a quantity and a line amount, plus minus and plus buttons that
 * change each DispensaryItem's count in place in the list the adapter was given. After each change
 * the row's count and amount are redrawn and the listener is called. When a decrement brings a
 * count to zero, a dialog asks whether to delete the line. Confirming removes the item from the
 * list. Declining puts the count back to one. getDataArray hands out that same list, so the caller
 * sees every in-place change.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.interfaces.DispensaryCartChangeListner
import com.prirovik.bridgepay.utility.Utility

/**
 * listner is called after quantity changes and after a declined delete. It is the only signal the
 * owner gets about those changes.
 */
class DispensaryCartAdapter (
    var context: Context,
    var listner: DispensaryCartChangeListner,
    private var arrDispensary: ArrayList<DispensaryItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dispensary_cart_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrDispensary.size
    }

    /**
     * Every bind replaces both click listeners, so each listener works on the position this row
     * was last bound to.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ItemViewHolder
        holder.itemView.findViewById<TextView>(R.id.textItemName_DispensaryCartView).text =
            arrDispensary.get(position)?.disp_name
        // The line total is count times unit price, so 3 at 2.5 gives 7.5.
        var itemSelectedQuantityTotalAmount =
            arrDispensary.get(position).count * (arrDispensary.get(position).item_price)

        holder.itemView.findViewById<TextView>(R.id.textItemAmount_DispensaryCartView).text =
            context.getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(itemSelectedQuantityTotalAmount)
        holder.itemView.findViewById<TextView>(R.id.textItemCount_DispensaryCartView).text =
            "" + arrDispensary.get(position).count

        holder.itemView.findViewById<ImageView>(R.id.buttonMinus_DispensaryCartView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // At count 0 the minus button does nothing, so counts never go below zero.
                    // Example: count 1 at price 2.5 becomes count 0, the amount shows 0, and the
                    // delete dialog opens.
                    if (arrDispensary.get(position).count >= 1) {
                        arrDispensary.get(position).count = arrDispensary.get(position).count - 1
                        holder.itemView.findViewById<TextView>(R.id.textItemCount_DispensaryCartView).text =
                            "" + arrDispensary.get(position).count

                        itemSelectedQuantityTotalAmount =
                            arrDispensary.get(position).count * (arrDispensary.get(position).item_price)
                        holder.itemView.findViewById<TextView>(R.id.textItemAmount_DispensaryCartView).text =
                            context.getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(itemSelectedQuantityTotalAmount)

                        // The dialog does not block. The listener call below therefore runs at
                        // once, while the count is still 0 and before the user answers.
                        if (arrDispensary.get(position).count <= 0) {
                            showDeleteAlert(position)
                        }

                        listner.onCartItemQuantityUpdatePrice()
                    }
                }
            })

        // The plus button has no upper limit. Example: count 2 at price 4.0 becomes 3 and shows
        // 12.0.
        holder.itemView.findViewById<ImageView>(R.id.buttonPlus_DispensaryCartView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    arrDispensary.get(position).count = arrDispensary.get(position).count + 1
                    holder.itemView.findViewById<TextView>(R.id.textItemCount_DispensaryCartView).text =
                        "" + arrDispensary.get(position).count

                    itemSelectedQuantityTotalAmount =
                        arrDispensary.get(position).count * (arrDispensary.get(position).item_price)
                    holder.itemView.findViewById<TextView>(R.id.textItemAmount_DispensaryCartView).text =
                        context.getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(itemSelectedQuantityTotalAmount)

                    listner.onCartItemQuantityUpdatePrice()
                }
            })

    }

    /**
     * position is the index from the row's bind. It is used when the user answers, not when the
     * dialog opens.
     */
    fun showDeleteAlert(position: Int) {
        val alertBuilder = AlertDialog.Builder(context)
        alertBuilder.setTitle(context.getString(R.string.str_alert))
        alertBuilder.setMessage(context.getString(R.string.msg_cart_item_delete))
        alertBuilder.setPositiveButton(android.R.string.yes,
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    // After the removal, notifyDataSetChanged rebinds every row so later positions
                    // get listeners with their new indexes. The listener is not called on this
                    // branch.
                    arrDispensary?.removeAt(position)
                    notifyDataSetChanged()
                }
            })
        alertBuilder.setNegativeButton(android.R.string.no,
            object : DialogInterface.OnClickListener {
                override fun onClick(p0: DialogInterface?, p1: Int) {
                    // Keep the item: undo the decrement that brought its count to zero
                    arrDispensary.get(position).count = arrDispensary.get(position).count + 1
                    notifyDataSetChanged()
                    // The listener runs again so its totals include the restored count of one.
                    listner.onCartItemQuantityUpdatePrice()
                }
            })
        alertBuilder.show()
    }

    /**
     * Returns the adapter's own list rather than a copy. The caller sees the current counts,
     * including a zero-count line that is still waiting on the dialog.
     */
    fun getDataArray(): ArrayList<DispensaryItem> {
        return arrDispensary
    }

}
