/*
 * One kind of hours with its per-day entries, exposed as an expandable group whose children are
 * the days.
 */
package com.prirovik.bridgepay.data.model

import com.prirovik.bridgepay.customviews.ExpandableRecyclerViewAdapter
import com.google.gson.annotations.SerializedName

class DispensaryHoursRecords() : ExpandableRecyclerViewAdapter.ExpandableGroup<DispensaryHoursDayModel>() {
    @SerializedName("hours_type")
    var hours_type: String = ""
    @SerializedName("days")
    var days: ArrayList<DispensaryHoursDayModel> = ArrayList()

    /**
     * Returns the days list itself, so the group's children follow later changes to days.
     */
    override fun getExpandingItems(): MutableList<DispensaryHoursDayModel> {
        return days
    }
}
