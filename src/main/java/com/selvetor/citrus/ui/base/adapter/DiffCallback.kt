/*
 * DiffUtil callback that is handed both lists through setItems before each diff. It matches rows
 * by ListItem id and then compares their contents with equals.
 */
package com.selvetor.citrus.ui.base.adapter

import androidx.recyclerview.widget.DiffUtil

open class DiffCallback<T : ListItem> : DiffUtil.Callback() {

    protected lateinit var oldItems: List<T>
    protected lateinit var newItems: List<T>

    /**
     * This must run before each calculateDiff, or the lateinit lists throw on first access.
     */
    fun setItems(oldItems: List<T>, newItems: List<T>) {
        this.oldItems = oldItems
        this.newItems = newItems
    }

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    /**
     * Items whose ids are both null count as the same item.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].id == newItems[newItemPosition].id

    /**
     * Data-class items compare field by field here, so a changed field marks the row as changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition] == newItems[newItemPosition]
}
