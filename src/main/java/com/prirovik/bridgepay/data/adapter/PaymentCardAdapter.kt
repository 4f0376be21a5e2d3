/*
 * Lists saved payment cards for selection, showing each card as a masked number ending in its
 * last4 and a check or uncheck icon taken from its isSelected flag. The list starts empty, so
 * nothing shows until setData supplies cards. Clicks do not change selection here; they pass the
 * card and its position to the PaymentCardSelectionListener, which must update isSelected and call
 * setData or refresh for the icons to change.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel
import com.prirovik.bridgepay.interfaces.PaymentCardSelectionListener

class PaymentCardAdapter(
    var context: Context,
    var itemSelectListener: PaymentCardSelectionListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var arrCards = ArrayList<PaymentCardRespenseModel>()


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return CardViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_payment_card_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return arrCards.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as CardViewHolder
        holder.itemView.findViewById<TextView>(R.id.textCardNumber_PaymentCardItemView).text =
            "••••  ••••  ••••  " + arrCards[position].last4
        if (arrCards[position].isSelected) {
            holder.itemView.findViewById<ImageView>(R.id.imageCheck_PaymentCardItemView).background =
                context.resources.getDrawable(R.drawable.icon_success_check)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.imageCheck_PaymentCardItemView).background =
                context.resources.getDrawable(R.drawable.icon_uncheck)
        }
        // The listener closes over the position at bind time; after a refresh the next bind sets a
        // new listener.
        holder.itemView.setOnClickListener {
            itemSelectListener.onCardClick(arrCards[position], position)
        }
    }

    class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setData(arrCards: ArrayList<PaymentCardRespenseModel>) {
        /**
         * The caller's list is kept as is rather than copied, and the full refresh redraws every
         * card.
         */
        this.arrCards = arrCards
        notifyDataSetChanged()
    }
}
