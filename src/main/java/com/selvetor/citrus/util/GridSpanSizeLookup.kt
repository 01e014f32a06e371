/*
 * Makes items of the given view type take one span each, while every other item fills the full
 * row, using the layout manager's current span count.
 */
package com.selvetor.citrus.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpanSizeLookup(
    private val adapter: RecyclerView.Adapter<*>,
    private val layoutManager: GridLayoutManager,
    private val itemViewType: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (adapter.getItemViewType(position) == itemViewType) {
            1
        } else {
            layoutManager.spanCount
        }
    }

}
