/*
 * Base RecyclerView adapter that holds its items as an immutable list and replaces them through a
 * DiffUtil pass, so subclasses only create and bind view holders.
 */
package com.selvetor.citrus.ui.base.adapter

import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<T : ListItem, VH : BaseViewHolder<*>> : RecyclerView.Adapter<VH>() {

    protected open val diffCallback = DiffCallback<T>()

    protected var items = listOf<T>()

    protected inline val View.inflater: LayoutInflater
        get() = LayoutInflater.from(context)

    /**
     * The diff is calculated synchronously on the calling thread. Items are swapped in before the
     * dispatch because RecyclerView may call getItemCount while applying the updates, and that
     * must already return the new size.
     */
    open fun updateItems(items: List<T>) {
        diffCallback.setItems(this.items, items)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        this.items = items
        diffResult.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = items.size
}
