/*
 * Adapts a list of batch items to a RecyclerView that mixes image cells with placeholder cells.
 * Each item's type field serves as its view type, which picks the holder class. Image holders
 * receive the removeImage callback so a cell can ask for its own removal. Placeholder cells bind
 * nothing.
 */
package com.selvetor.citrus.ui.gallery.adapter

import android.view.ViewGroup
import com.selvetor.citrus.databinding.ItemBatchImageBinding
import com.selvetor.citrus.databinding.ItemBatchPlaceholderBinding
import com.selvetor.citrus.ui.base.adapter.BaseAdapter
import com.selvetor.citrus.ui.gallery.adapter.viewholder.BatchViewHolder

class BatchAdapter(
    private val removeImage: (BatchItem.Image) -> Unit,
) : BaseAdapter<BatchItem, BatchViewHolder<*>>() {

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder<*> {
        // Any view type other than the two BatchItem constants throws IllegalArgumentException.
        return when (viewType) {
            BatchItem.TYPE_PLACEHOLDER -> {
                BatchViewHolder.Placeholder(ItemBatchPlaceholderBinding.inflate(parent.inflater, parent, false))
            }
            BatchItem.TYPE_IMAGE -> {
                BatchViewHolder.Image(
                    ItemBatchImageBinding.inflate(parent.inflater, parent, false),
                    removeImage
                )
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The cast holds because the holder was created from the view type of the same item at this
     * position.
     */
    override fun onBindViewHolder(holder: BatchViewHolder<*>, position: Int) {
        when (holder) {
            is BatchViewHolder.Placeholder -> {
            }
            is BatchViewHolder.Image -> holder.bind(items[position] as BatchItem.Image)
        }
    }
}
