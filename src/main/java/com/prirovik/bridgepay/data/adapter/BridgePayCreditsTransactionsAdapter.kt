/*
 * Lists BridgePay credit transactions, one row per BridgePayTransactionModel, showing type,
 * remark, entry time and a signed amount. The sign and the icon come from comparing tr_type with
 * the credit and debit string resources, so tr_type must equal one of those strings exactly to get
 * either style. Tapping a row saves that transaction as JSON in SharedPref under a key from string
 * resources and then opens TransactionDetailsActivity. The selection is therefore handed over
 * through shared preferences rather than through Intent extras.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.data.model.BridgePayTransactionModel
import com.prirovik.bridgepay.ui.activity.TransactionDetailsActivity
import com.prirovik.bridgepay.utility.SharedPref
import com.google.gson.Gson

import java.util.ArrayList

class BridgePayCreditsTransactionsAdapter(
    var context: Context,private var arrTransaction: ArrayList<BridgePayTransactionModel>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_transactions_bridgepay_credits_item,
                    parent,
                    false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrTransaction.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        // The remark field fills the to/from column of the row.
        itemViewHolder.itemView.findViewById<TextView>(R.id.textTransactionType_TransactionBridgePayCreditItem).text = arrTransaction[position].type

        itemViewHolder.itemView.findViewById<TextView>(R.id.textToFromValue_TransactionBridgePayCreditItem).text = arrTransaction[position].remark

        itemViewHolder.itemView.findViewById<TextView>(R.id.textDateTime_TransactionBridgePayCreditItem).text = arrTransaction[position].entry_time


        // For example, a credit with amount "25.00" shows the plus logo and "+25.00", while a
        // debit with the same amount shows the minus logo and "-25.00".
        if (arrTransaction[position].tr_type == context.getString(R.string.transaction_credit)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_TransactionBridgePayCreditItem).setImageResource(R.drawable.icon_logo_plus)
            itemViewHolder.itemView.findViewById<TextView>(R.id.textTransactionAmount_TransactionBridgePayCreditItem).text = "+"+arrTransaction[position].amount
        } else if (arrTransaction[position].tr_type == context.getString(R.string.transaction_debit)) {
            itemViewHolder.itemView.findViewById<ImageView>(R.id.image_TransactionBridgePayCreditItem).setImageResource(R.drawable.icon_logo_minus)
            itemViewHolder.itemView.findViewById<TextView>(R.id.textTransactionAmount_TransactionBridgePayCreditItem).text = "-"+arrTransaction[position].amount
        }
        // The listener captures the bound position, so a tap serialises the entry at that index of
        // arrTransaction.
        itemViewHolder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                // Because of the safe call, the activity still starts if getInstance returns null,
                // but nothing is saved in that case.
                SharedPref.getInstance(context)?.saveStringToSharedPref(context.getString(R.string.ShP_selected_transaction), Gson().toJson(arrTransaction[position]))
                context.startActivity(Intent(context, TransactionDetailsActivity::class.java))
            }
        })
    }

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
