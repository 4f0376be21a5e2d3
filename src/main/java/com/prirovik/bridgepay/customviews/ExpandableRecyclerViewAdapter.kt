/*
 * Maps each flat adapter position to a group and a child by walking the groups with one expanded
 * flag per group. Item count, view type, binding and the click handlers all go through that walk,
 * so a flag must change before the RecyclerView is notified. A click on a group row flips its
 * flag, notifies the inserted or removed child rows, then calls onExpandableClick. A click on a
 * child row calls onExpandedClick with that child's group holder. Subclasses create and bind the
 * holders and react to clicks.
 */
package com.prirovik.bridgepay.customviews

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Flat list over groups: each group is one row, followed by its children's rows while expanded.
 * Positions given to the subclass and to isGrpExpanded are adapter positions.
 */
@Suppress("UNCHECKED_CAST")
abstract class ExpandableRecyclerViewAdapter<
        ExpandedType : Any,
        ExpandableType : ExpandableRecyclerViewAdapter.ExpandableGroup<ExpandedType>,
        PVH : ExpandableRecyclerViewAdapter.ExpandableViewHolder,
        CVH : ExpandableRecyclerViewAdapter.ExpandedViewHolder>(
    private val list: List<ExpandableType>,
    private val direction: ExpandingDirection
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One flag per group, at the same index as in list; the init block starts every group
     * collapsed.
     */
    private val expandedGroups = ArrayList<Boolean>()

    init {
        list.forEach { expandedGroups.add(false) }
    }

    abstract fun onCreateParentViewHolder(parent: ViewGroup, viewType: Int): PVH

    abstract fun onCreateChildViewHolder(parent: ViewGroup, viewType: Int): CVH

    abstract fun onBindParentViewHolder(parentViewHolder: PVH, expandableType: ExpandableType, position: Int)

    abstract fun onBindChildViewHolder(
        childViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType,
        position: Int
    )

    abstract fun onExpandableClick(expandableViewHolder: PVH, expandableType: ExpandableType)

    abstract fun onExpandedClick(
        expandableViewHolder: PVH,
        expandedViewHolder: CVH,
        expandedType: ExpandedType,
        expandableType: ExpandableType
    )

    /**
     * Sets every group to the same state and refreshes the whole list, since any number of rows
     * may appear or vanish at once.
     */
    fun setExpanded(expanded: Boolean) {
        expandedGroups.clear()
        list.forEach { expandedGroups.add(expanded) }
        notifyDataSetChanged()
    }

    fun isGrpExpanded(position: Int): Boolean {
        return expandedGroups[groupIndexAt(position)]
    }

    /**
     * Example: groups with 2 and 3 children, only the first expanded, give 1 + 2 + 1 = 4 rows.
     */
    override fun getItemCount(): Int {
        var count = 0
        for (i in list.indices) {
            count++
            if (expandedGroups[i]) {
                count += list[i].getExpandingItems().size
            }
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (childIndexAt(position) == -1) TYPE_GROUP else TYPE_CHILD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_GROUP) {
            onCreateParentViewHolder(parent, viewType)
        } else {
            onCreateChildViewHolder(parent, viewType)
        }
    }

    /**
     * The click listeners read bindingAdapterPosition when the click happens, not the bound
     * position, because rows shift after groups are toggled. NO_POSITION is skipped.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val group = list[groupIndexAt(position)]
        val childIndex = childIndexAt(position)
        if (childIndex == -1) {
            val parentHolder = holder as PVH
            onBindParentViewHolder(parentHolder, group, position)
            parentHolder.itemView.setOnClickListener {
                val clickedPosition = parentHolder.bindingAdapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    // The toggle runs before onExpandableClick, so isGrpExpanded already reports
                    // the new state inside that callback.
                    toggleGroup(clickedPosition)
                    onExpandableClick(parentHolder, list[groupIndexAt(clickedPosition)])
                }
            }
        } else {
            val childHolder = holder as CVH
            onBindChildViewHolder(childHolder, group.getExpandingItems()[childIndex], group, position)
            childHolder.itemView.setOnClickListener {
                val clickedPosition = childHolder.bindingAdapterPosition
                if (clickedPosition != RecyclerView.NO_POSITION) {
                    val clickedGroup = list[groupIndexAt(clickedPosition)]
                    // The group and the child index are found again from the clicked position,
                    // because the rows may have moved since binding.
                    onExpandedClick(
                        parentHolderFor(clickedPosition, childHolder),
                        childHolder,
                        clickedGroup.getExpandingItems()[childIndexAt(clickedPosition)],
                        clickedGroup
                    )
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Installs a LinearLayoutManager only when none is set, with its orientation taken from
        // direction.
        if (recyclerView.layoutManager == null) {
            val orientation =
                if (direction == ExpandingDirection.HORIZONTAL) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, false)
        }
    }

    /**
     * The position is the group row's own adapter position, so its children occupy the rows after
     * it. Example: a group at 3 with 2 children inserts or removes rows 4 and 5. The flag is
     * flipped before the notify call so that getItemCount already agrees with the change.
     */
    private fun toggleGroup(position: Int) {
        val groupIndex = groupIndexAt(position)
        val childCount = list[groupIndex].getExpandingItems().size
        expandedGroups[groupIndex] = !expandedGroups[groupIndex]
        if (expandedGroups[groupIndex]) {
            notifyItemRangeInserted(position + 1, childCount)
        } else {
            notifyItemRangeRemoved(position + 1, childCount)
        }
    }

    /**
     * The group row of a child, from the RecyclerView when it is laid out, otherwise a freshly
     * bound one.
     */
    private fun parentHolderFor(childPosition: Int, childHolder: CVH): PVH {
        // Example: a child at position 6 with child index 1 puts its group row at 6 - 1 - 1 = 4.
        val groupPosition = childPosition - childIndexAt(childPosition) - 1
        val recyclerView = childHolder.itemView.parent as RecyclerView
        val laidOut = recyclerView.findViewHolderForAdapterPosition(groupPosition)
        if (laidOut != null) {
            return laidOut as PVH
        }
        // This holder is created and bound but not attached to the RecyclerView; it only gives the
        // callback a bound group row.
        val parentHolder = onCreateParentViewHolder(recyclerView, TYPE_GROUP)
        onBindParentViewHolder(parentHolder, list[groupIndexAt(groupPosition)], groupPosition)
        return parentHolder
    }

    /**
     * Subtracts each group's row count until the position falls inside one. Example: the first
     * group is expanded with 2 children (3 rows) and the second is collapsed. Position 3 leaves 0
     * after the first group, so the result is group 1. Positions at or past getItemCount throw.
     */
    private fun groupIndexAt(position: Int): Int {
        var remaining = position
        for (i in list.indices) {
            val rows = 1 + if (expandedGroups[i]) list[i].getExpandingItems().size else 0
            if (remaining < rows) {
                return i
            }
            remaining -= rows
        }
        throw IndexOutOfBoundsException("No row at position $position")
    }

    /**
     * -1 for a group row, otherwise the index of the child within its group.
     */
    private fun childIndexAt(position: Int): Int {
        // The same walk as groupIndexAt. A remainder of 0 is the group row itself. Example:
        // position 2 with the first group expanded with 2 children gives 2 - 1 = 1.
        var remaining = position
        for (i in list.indices) {
            val rows = 1 + if (expandedGroups[i]) list[i].getExpandingItems().size else 0
            if (remaining < rows) {
                return remaining - 1
            }
            remaining -= rows
        }
        throw IndexOutOfBoundsException("No row at position $position")
    }

    enum class ExpandingDirection {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * The children list is read on every count and lookup, so it must keep the same size between
     * notifications.
     */
    abstract class ExpandableGroup<E> {
        abstract fun getExpandingItems(): List<E>
    }

    open class ExpandableViewHolder(v: View) : RecyclerView.ViewHolder(v)

    open class ExpandedViewHolder(v: View) : RecyclerView.ViewHolder(v)

    companion object {
        /**
         * The view types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val TYPE_GROUP = 0
        private const val TYPE_CHILD = 1
    }
}
