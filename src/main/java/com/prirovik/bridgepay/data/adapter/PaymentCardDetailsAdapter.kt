/*
 * Shows a list of saved payment cards, one row per entry in arrCards, with the last four digits,
 * the holder name and a brand icon. Each row has a small menu that is hidden on bind and that the
 * three-dot button opens and closes. Tapping the row or either menu action closes the menu again.
 * The edit and remove actions pass the card and its bound position to the listener, which decides
 * what happens next. The list comes in through setDataArray, and its size drives getItemCount.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.PaymentCardRespenseModel
import com.prirovik.bridgepay.interfaces.PaymentCardUpdateListner

class PaymentCardDetailsAdapter(context: Context,listner: PaymentCardUpdateListner) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Used during binding to look up the brand strings and icon drawables, so it must be able to
     * resolve this app's resources.
     */
    var context = context
    /**
     * Receives onCardEdit and onCardRemove from the menu buttons of every row.
     */
    var listner = listner
    var arrCards: ArrayList<PaymentCardRespenseModel> = ArrayList()
    var menuOpenPosition: Int = -1

    class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        /**
         * Rows are inflated with attachToRoot false because RecyclerView attaches them itself.
         */
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.view_bank_card_item, parent, false
        )
        return ItemViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return arrCards.size
    }

    /**
     * Stores the given list by reference rather than copying it, so later changes the caller makes
     * to that same list are what getItemCount and onBindViewHolder see.
     */
    fun setDataArray(arrCardsData: ArrayList<PaymentCardRespenseModel>) {
        this.arrCards = arrCardsData
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast always holds because onCreateViewHolder only ever returns an ItemViewHolder.
        val itemViewHolder = holder as ItemViewHolder

        // Concatenating with an empty string turns last4 into text whatever its type, so the
        // TextView receives a String.
        itemViewHolder.itemView.findViewById<TextView>(R.id.textCardNumber_BankCardItemView).text =
            "" + arrCards[position].last4

        itemViewHolder.itemView.findViewById<TextView>(R.id.textName_BankCardItemView).text =
            arrCards[position].name

        // Brands are compared ignoring case against string resources, and the first match wins. A
        // brand that matches none clears the ImageView, so a reused row shows no earlier card's
        // brand.
        if (arrCards[position].brand.equals(context.getString(R.string.str_card_visa),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_visa))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_visa_lectron),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_visa_electron))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_american_express),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_american_express))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_mastercard),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_mastercard))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_jcb),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_jcb))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_uatp),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_uatp))
        } else if (arrCards[position].brand.equals(context.getString(R.string.str_card_dankort),true)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView)
                .setImageDrawable(context.getDrawable(R.drawable.icon_dankort))
        } else {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_BankCardItemView).setImageDrawable(null)
        }

        // A reused row starts with its menu closed.
        itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility = View.GONE

        // The three-dot button toggles this row's menu: visible becomes gone and anything else
        // becomes visible, so two taps return it to hidden.
        itemViewHolder.itemView.findViewById<ImageView>(R.id.buttonOptionThreeDot_BankCardItemView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {

                    if (itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility
                        == View.VISIBLE
                    ) {
                        itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility =
                            View.GONE
                    } else {
                        itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility =
                            View.VISIBLE
                    }
                }
            })

        // The position is the value captured at this bind, so the listener gets the card that was
        // at that index when the row was drawn. The menu is closed before the callback runs,
        // whatever the listener then does.
        itemViewHolder.itemView.findViewById<TextView>(R.id.buttonEditCard_BankCardItemView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility =
                        View.GONE
                    listner.onCardEdit(arrCards[position], position)
                }
            })

        itemViewHolder.itemView.findViewById<TextView>(R.id.buttonRemoveCard_BankCardItemView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility =
                        View.GONE
                    // Uses the same order as edit: the menu closes first, then the card and its
                    // bound position go to the listener for removal.
                    listner.onCardRemove(arrCards[position], position)
                }
            })

        // A tap anywhere else on the row closes an open menu without calling the listener.
        itemViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                itemViewHolder.itemView.findViewById<CardView>(R.id.layMenuDot_BankCardItemView).visibility =
                    View.GONE
            }
        })

    }


}
