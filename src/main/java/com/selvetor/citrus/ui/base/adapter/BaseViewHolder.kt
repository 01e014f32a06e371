/*
 * Base view holder over a ViewBinding that keeps the last bound item for subclasses.
 */
package com.selvetor.citrus.ui.base.adapter

import android.content.Context
import android.content.res.Resources

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<T : Any>(protected open val binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root) {

    protected lateinit var item: T

    protected inline val context: Context
        get() = binding.root.context

    protected inline val resources: Resources
        get() = context.resources

    /**
     * Overrides should call super first, because item is lateinit and reading it before any bind
     * throws.
     */
    open fun bind(item: T) {
        this.item = item
    }
}
