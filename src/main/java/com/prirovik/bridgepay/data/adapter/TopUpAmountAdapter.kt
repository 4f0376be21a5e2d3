/*
 * Shows a grid of selectable top-up amounts whose text and border style come from each model's
 * value and isSelected flag. setData swaps in a new list and redraws everything, and clicking a
 * cell hands that cell's model and position to the selection listener. The adapter never changes
 * isSelected itself, so the new style appears only after the list is passed in again or the
 * adapter is notified.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.TopupAmountGridModel
import com.prirovik.bridgepay.interfaces.TopUpAmountSelectionListener

class TopUpAmountAdapter(
    var context: Context, var itemSelectListener: TopUpAmountSelectionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Starts empty, so the grid shows no cells until setData is called.
     */
    private var arrAmount = ArrayList<TopupAmountGridModel>()
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_topup_amount_grid_item, parent, false
        )
        return AmountViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrAmount.size
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The cast relies on onCreateViewHolder only ever creating AmountViewHolder.
        val holder = viewHolder as AmountViewHolder
        holder.itemView.findViewById<TextView>(R.id.textTopUpAmount_TopUpBridgePayActivity).text =
            arrAmount[position].value
        // A selected amount gets the selection border and app-colour text; an unselected one gets
        // the plain border and grey text, so recycled cells are fully restyled.
        if (arrAmount[position].isSelected) {
            holder.itemView.findViewById<TextView>(R.id.textTopUpAmount_TopUpBridgePayActivity)
                .setBackground(context.getResources().getDrawable(R.drawable.dr_amount_border_selection))
            holder.itemView.findViewById<TextView>(R.id.textTopUpAmount_TopUpBridgePayActivity)
                .setTextColor(context.getResources().getColor(R.color.std_app_color))
        } else {
            holder.itemView.findViewById<TextView>(R.id.textTopUpAmount_TopUpBridgePayActivity)
                .setBackground(context.getResources().getDrawable(R.drawable.dr_amount_border))
            holder.itemView.findViewById<TextView>(R.id.textTopUpAmount_TopUpBridgePayActivity)
                .setTextColor(context.getResources().getColor(R.color.text_gray_color))
        }
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The position is the one from binding, and the model is read from the list
                // current at click time.
                itemSelectListener.onItemClick(arrAmount[position], position)
            }
        })
    }

    fun setData(arrAmount: ArrayList<TopupAmountGridModel>) {
        // The caller's list object is stored as is, so later changes to it made without a notify
        // call are not shown.
        this.arrAmount = arrAmount
        notifyDataSetChanged()
    }

    class AmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
