/*
 * Shows a list of AddressModel entries, one row per entry, and reports taps to the
 * AddressSelectionListener it is given. Binding a row marks whether it is the primary address,
 * joins the street, continuation, city, state and zip fields into one text with ", " between them,
 * and sets up two click targets. Tapping the check icon calls onAddressClick, and tapping anywhere
 * else on the row calls onEdit. setData replaces the whole list and redraws every row.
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
import com.prirovik.bridgepay.data.model.AddressModel
import com.prirovik.bridgepay.interfaces.AddressSelectionListener

import java.util.ArrayList

/**
 * The context is used only to load the check and uncheck drawables while binding.
 */
class AddressListAdapter(
    var context: Context, var itemSelectListener: AddressSelectionListener,
    private var arrAddress: ArrayList<AddressModel>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedPosition = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_address_list_item, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return arrAddress.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        val itemViewHolder = holder as ItemViewHolder
        //primary address

       if(arrAddress[position].is_primary=="1") {
            // Only the exact string "1" counts as primary; any other value, including an empty
            // one, takes the else branch.
            itemViewHolder.itemView.findViewById<TextView>(R.id.textPrimaryAddressTlt_AddressListItem).visibility = View.VISIBLE
            itemViewHolder.itemView.findViewById<ImageView>(R.id.imageCheck_AddressListItem)
                .setImageDrawable(context.resources.getDrawable(R.drawable.ic_check_circle))
        }else{
           // Both branches set the label and the icon, because a recycled row may still show the
           // state of the entry it showed before.
           itemViewHolder.itemView.findViewById<TextView>(R.id.textPrimaryAddressTlt_AddressListItem).visibility = View.GONE
           itemViewHolder.itemView.findViewById<ImageView>(R.id.imageCheck_AddressListItem)
               .setImageDrawable(context.resources.getDrawable(R.drawable.icon_uncheck))
       }

        //other data
        itemViewHolder.itemView.findViewById<TextView>(R.id.textAddress_AddressListItem).setText( arrAddress[position].street_address +", "
                + arrAddress[position].street_address_contd+", "+
                arrAddress[position].city +", "+arrAddress[position].state+", "+arrAddress[position].zip)


        // Both listeners are set again on every bind and capture the position at that moment, so a
        // tap reports the entry at that index of the current arrAddress.
        itemViewHolder.itemView.findViewById<ImageView>(R.id.imageCheck_AddressListItem).setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                   itemSelectListener.onAddressClick(arrAddress[position],position)
                 }
        })
        itemViewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                itemSelectListener.onEdit(arrAddress[position],position)
            }
        })
    }

    /**
     * Only the list reference is swapped, with no diffing, so notifyDataSetChanged makes every
     * visible row bind again.
     */
    fun setData(arrAddress: ArrayList<AddressModel>) {
        this.arrAddress = arrAddress
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
