/*
 * Shows dispensary hours as an expandable vertical list: each DispensaryHoursRecords row is a
 * group header showing hours_type, and its DispensaryHoursDayModel children show a day with two
 * times. Creating and binding holders is left to the ExpandableRecyclerViewAdapter base class,
 * which calls the overrides here. A header click stores the clicked position and the isGrpExpanded
 * result in selPosition and isSelectedGroupExpanded, then refreshes the whole list. On that
 * refresh, onBindParentViewHolder reads the two fields to choose each header's arrow and
 * background, so the click handler must set both fields before notifyDataSetChanged.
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
import com.prirovik.bridgepay.data.model.DispensaryHoursDayModel
import com.prirovik.bridgepay.data.model.DispensaryHoursRecords

@Suppress("DEPRECATION")
class DispensaryHoursAdapter(
    var context: Context,
    parents: ArrayList<DispensaryHoursRecords>,
) :
    ExpandableRecyclerViewAdapter<DispensaryHoursDayModel, DispensaryHoursRecords, DispensaryHoursAdapter.PViewHolder, DispensaryHoursAdapter.CViewHolder>(parents, ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL) {

    /**
     * Adapter position of the last clicked header; -1 before any click, which matches no row, so
     * every header draws the up arrow on white.
     */
    var selPosition = -1
    /**
     * isGrpExpanded value captured at the last header click; it is read only for the row at
     * selPosition.
     */
    var isSelectedGroupExpanded = false
    /**
     * The return inside apply leaves the whole function, so the freshly inflated holder is the
     * result.
     */
    override fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PViewHolder {
        PViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dispensary_hours_parent_item, parent, false)
        ).apply {
            return this
        }
    }

    override fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CViewHolder {
        CViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_dispensary_hours_child_item, parent, false)
        ).apply {
            return this
        }
    }

    /**
     * Every branch sets both the arrow and the background, because recycled holders would
     * otherwise keep the gray or down arrow from an earlier row.
     */
    override fun onBindParentViewHolder(
        parentViewHolder: PViewHolder,
        expandableType: DispensaryHoursRecords,
        position: Int,
    ) {
        parentViewHolder.itemView.findViewById<TextView>(R.id.textCategory_HoursParentItem).text =
            expandableType.hours_type

        // Example: a click on row 2 while isGrpExpanded(2) is true sets selPosition = 2 and the
        // flag to true, so row 2 draws a down arrow on gray and all other rows draw an up arrow on
        // white; if the flag is false, row 2 looks like the others.
        if (position == selPosition) {
            if (isSelectedGroupExpanded) {
                parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_HoursParentItem)
                    .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_down))
                parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_HoursParentItem)
                    .setBackgroundColor(context.resources.getColor(R.color.gray_light_selector_color))
            } else {
                parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_HoursParentItem)
                    .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up))
                parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_HoursParentItem)
                    .setBackgroundColor(context.resources.getColor(R.color.white))
            }
        } else {
            parentViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_HoursParentItem)
                .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_up))
            parentViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layoutMain_HoursParentItem)
                .setBackgroundColor(context.resources.getColor(R.color.white))
        }
    }

    @Suppress("DEPRECATION")
    override fun onBindChildViewHolder(
        childViewHolder: CViewHolder,
        expandedType: DispensaryHoursDayModel,
        expandableType: DispensaryHoursRecords,
        position: Int
    ) {
        // Each child sets only its three text fields; position and the parent record are not used.
        childViewHolder.itemView.findViewById<TextView>(R.id.textItem_HoursChildItem).text =
            expandedType.day
        childViewHolder.itemView.findViewById<TextView>(R.id.textTimeA_HoursChildItem).text =
            expandedType.time_a
        childViewHolder.itemView.findViewById<TextView>(R.id.textTimeB_HoursChildItem).text =
            expandedType.time_b
    }

    override fun onExpandableClick(
        expandableViewHolder: PViewHolder,
        expandableType: DispensaryHoursRecords
    ) {
        // The flag is read at the clicked position before selPosition moves, so both fields
        // describe the same row.
        isSelectedGroupExpanded = isGrpExpanded(expandableViewHolder.adapterPosition)
        selPosition = expandableViewHolder.adapterPosition
        // This down arrow is drawn at once, but the notifyDataSetChanged below rebinds the header,
        // and the rule in onBindParentViewHolder decides the final arrow.
        expandableViewHolder.itemView.findViewById<ImageView>(R.id.imageUpDown_HoursParentItem)
            .setImageDrawable(context.getDrawable(R.drawable.ic_arrow_down))
        notifyDataSetChanged()
    }

    /**
     * Child rows react to nothing when clicked.
     */
    override fun onExpandedClick(
        expandableViewHolder: PViewHolder,
        expandedViewHolder: CViewHolder,
        expandedType: DispensaryHoursDayModel,
        expandableType: DispensaryHoursRecords
    ) {
    }

    /**
     * The holders hold no view fields; each bind looks up its views by id.
     */
    class PViewHolder(v: View) : ExpandableViewHolder(v)
    class CViewHolder(v: View) : ExpandedViewHolder(v)
}
