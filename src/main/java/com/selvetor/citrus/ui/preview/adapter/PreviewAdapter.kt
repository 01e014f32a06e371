/*
 * Adapter for the preview grid. It binds PreviewImageItems and hands the select and retry
 * callbacks to each view holder. Its diff callback reports a selection or state change as a
 * payload so only that part rebinds; any other change falls back to a full bind.
 */
package com.selvetor.citrus.ui.preview.adapter

import android.view.ViewGroup
import com.selvetor.citrus.databinding.ItemPreviewImageBinding
import com.selvetor.citrus.ui.base.adapter.BaseAdapter
import com.selvetor.citrus.ui.base.adapter.DiffCallback
import com.selvetor.citrus.ui.preview.PreviewImage

class PreviewAdapter(
    private val onSelect: (PreviewImage) -> Unit,
    private val onRetry: (PreviewImage) -> Unit
) : BaseAdapter<PreviewImageItem, PreviewViewHolder>() {
    override val diffCallback: DiffCallback<PreviewImageItem> = PreviewDiffCallback()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PreviewViewHolder(ItemPreviewImageBinding.inflate(parent.inflater, parent, false), onSelect, onRetry)

    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int) = holder.bind(items[position])

    /**
     * A payload from the diff callback picks a partial rebind. An empty payload list ends in the
     * full bind.
     */
    override fun onBindViewHolder(holder: PreviewViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            payloads.contains(PreviewDiffCallback.Selection) -> holder.bindSelection(items[position])
            payloads.contains(PreviewDiffCallback.State) -> holder.bindState(items[position])
            else -> onBindViewHolder(holder, position)
        }
    }

    private class PreviewDiffCallback : DiffCallback<PreviewImageItem>() {
        /**
         * Selection is checked before state, so when both differ only the Selection payload is
         * returned.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) = when {
            oldItems[oldItemPosition].isSelected != newItems[newItemPosition].isSelected -> Selection
            oldItems[oldItemPosition].image.state != newItems[newItemPosition].image.state -> State
            else -> super.getChangePayload(oldItemPosition, newItemPosition)
        }

        /**
         * Marker objects used only as payload identities.
         */
        object Selection
        object State
    }
}
