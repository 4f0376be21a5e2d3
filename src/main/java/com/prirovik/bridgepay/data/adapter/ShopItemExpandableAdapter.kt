/*
 * Adapts a list of categories, each holding dispensary items, to an expandable vertical list:
 * category rows show the name and an arrow, and child rows show the item name and price. Clicking
 * a category records its position and expanded state in two shared fields, then redraws every row
 * so only that category gets the down arrow and grey background while expanded. Clicking a child
 * passes its item to the selection listener. The shared fields are read by parent binding, so they
 * must be set before the full redraw.
 */
package com.prirovik.bridgepay.data.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirovik.bridgepay.R
import com.prirovik.bridgepay.customviews.ExpandableRecyclerViewAdapter
import com.prirovik.bridgepay.data.model.DispensaryCategoryModel
import com.prirovik.bridgepay.data.model.DispensaryItem
import com.prirovik.bridgepay.interfaces.MenuItemSelectionListener
import com.prirovik.bridgepay.utility.Utility

class ShopItemExpandableAdapter(
    listener: MenuItemSelectionListener, var context: Context,
    parents: ArrayList<DispensaryCategoryModel>
) :
    ExpandableRecyclerViewAdapter<DispensaryItem, DispensaryCategoryModel, ShopItemExpandableAdapter.PViewHolder, ShopItemExpandableAdapter.CViewHolder>(
        parents,
        ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL
    ) {
    var itemSelectListener: MenuItemSelectionListener
    /**
     * Holds what the base adapter's isGrpExpanded reported for the clicked category and decides
     * which style the selected row gets.
     */
    var isSelectedGroupExpanded = false
    /**
     * Starts at -1, which matches no adapter position, so every category row uses the default
     * white, arrow-up style until one is clicked.
     */
    var selPosition = -1
    override fun onCreateParentViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_dispensary_item_category, parent, false
        )
        return PViewHolder(view)
    }

    override fun onCreateChildViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_dispensary_item_expandable, parent, false
        )
        return CViewHolder(view)
    }

    /**
     * Every branch sets both the arrow and the background, so a recycled row that once showed the
     * selected style is always reset.
     */
    override fun onBindParentViewHolder(
        parentViewHolder: PViewHolder,
        expandableType: DispensaryCategoryModel, position: Int
    ) {
        parentViewHolder.itemView.findViewById<TextView>(R.id.textCategory_ExpendableCategoryItem).text =
            expandableType.cat_name
        // Only the last clicked category can show the highlighted style; all others fall through
        // to the default.
        if (position == selPosition) {
            // For example, with selPosition 2 and isSelectedGroupExpanded true, row 2 gets the
            // down arrow and grey background, while rows 0, 1 and 3 stay white with up arrows.
            if (isSelectedGroupExpanded) {
                parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_ExpendableCategoryItem)
                    .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_down))
                parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_ExpendableCategoryItem)
                    .setBackgroundColor(context.getResources().getColor(R.color.gray_light_selector_color))
            } else {
                parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_ExpendableCategoryItem)
                    .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up))
                parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_ExpendableCategoryItem)
                    .setBackgroundColor(context.getResources().getColor(R.color.white))
            }
        } else {
            parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_ExpendableCategoryItem)
                .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up))
            parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_ExpendableCategoryItem)
                .setBackgroundColor(context.getResources().getColor(R.color.white))
        }
    }

    override fun onBindChildViewHolder(
        childViewHolder: CViewHolder,
        expandedType: DispensaryItem,
        expandableType: DispensaryCategoryModel,
        position: Int
    ) {
        childViewHolder.itemView.findViewById<TextView>(R.id.textItem_ExpandableChildItem).text =
            expandedType.disp_name
        // The price text is the str_bp string, a space, then the price formatted by
        // Utility.decimalNumberFormat.
        childViewHolder.itemView.findViewById<TextView>(R.id.textItemPrice_ExpandableChildItem).text =
            context.getString(R.string.str_bp) + " " + Utility.decimalNumberFormat(expandedType.item_price)
    }

    override fun onExpandedClick(
        expandableViewHolder: PViewHolder,
        expandedViewHolder: CViewHolder,
        expandedType: DispensaryItem,
        expandableType: DispensaryCategoryModel
    ) {
        // Only the item is forwarded; the category and both view holders are not passed to the
        // listener.
        itemSelectListener.onMenuItemClick(expandedType)
    }

    override fun onExpandableClick(
        expandableViewHolder: PViewHolder,
        expandableType: DispensaryCategoryModel
    ) {
        // Both fields are read from adapterPosition before the redraw, so parent binding compares
        // against the clicked row.
        isSelectedGroupExpanded = isGrpExpanded(expandableViewHolder.adapterPosition)
        selPosition = expandableViewHolder.adapterPosition
        expandableViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_ExpendableCategoryItem)
            .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_down))
        // A full redraw is needed because the previously selected row must be rebound to lose its
        // highlight.
        notifyDataSetChanged()
    }

    class PViewHolder(v: View) : ExpandableRecyclerViewAdapter.ExpandableViewHolder(v) {}
    class CViewHolder(v: View) : ExpandableRecyclerViewAdapter.ExpandedViewHolder(v)

    init {
        /**
         * The constructor's listener becomes the click target for child items.
         */
        itemSelectListener = listener
    }
}
