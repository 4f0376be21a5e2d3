/*
 * A category with its id, name and item list from JSON, serving as an expandable group whose
 * children are those items.
 */
package com.prirovik.bridgepay.data.model

import com.prirovik.bridgepay.customviews.ExpandableRecyclerViewAdapter
import com.google.gson.annotations.SerializedName

class DispensaryCategoryModel() : ExpandableRecyclerViewAdapter.ExpandableGroup<DispensaryItem>() {
    @SerializedName("cat_id")
    var cat_id: Long = 0
    @SerializedName("cat_name")
    var cat_name: String = ""
    @SerializedName("items")
    var items: ArrayList<DispensaryItem> = ArrayList()

    constructor(cat_id: Long, cat_name: String, items: ArrayList<DispensaryItem>) : this() {
        this.cat_id = cat_id
        this.cat_name = cat_name
        this.items = items
    }

    /**
     * Returns the items list itself, not a copy, so edits through either reference affect both.
     */
    override fun getExpandingItems(): MutableList<DispensaryItem> {
        return this.items
    }
}
