/*
 * Adapts gallery folders and images, plus scroll-fix and padding rows, to a RecyclerView and
 * forwards folder and image clicks. updateItems puts a ScrollFix row before any non-empty list.
 * The private diff callback returns a Selection payload when an image changes only in its
 * selection state. The payload overload then rebinds just the selection instead of the whole cell.
 */
package com.selvetor.citrus.ui.gallery.adapter

import android.view.ViewGroup
import com.selvetor.citrus.databinding.ItemBannerPaddingBinding
import com.selvetor.citrus.databinding.ItemGalleryFolderBinding
import com.selvetor.citrus.databinding.ItemGalleryImageBinding
import com.selvetor.citrus.databinding.ItemGalleryScrollFixBinding
import com.selvetor.citrus.ui.base.adapter.BaseAdapter
import com.selvetor.citrus.ui.base.adapter.DiffCallback
import com.selvetor.citrus.ui.gallery.adapter.viewholder.GalleryViewHolder

class GalleryAdapter(
    private val onClickFolder: (GalleryItem.Folder) -> Unit,
    private val onClickImage: (GalleryItem.Image) -> Unit,
) : BaseAdapter<GalleryItem, GalleryViewHolder<*>>() {

    /**
     * Replaces the base diff callback so selection-only changes produce the Selection payload.
     */
    override val diffCallback: DiffCallback<GalleryItem> = GalleryDiffCallback()

    override fun getItemViewType(position: Int) = items[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder<*> {
        // Padding rows come only from the caller's list, because updateItems adds ScrollFix alone;
        // unknown view types throw.
        return when (viewType) {
            GalleryItem.TYPE_FOLDER -> {
                GalleryViewHolder.Folder(
                    ItemGalleryFolderBinding.inflate(parent.inflater, parent, false),
                    onClickFolder
                )
            }
            GalleryItem.TYPE_IMAGE -> {
                GalleryViewHolder.Image(
                    ItemGalleryImageBinding.inflate(parent.inflater, parent, false),
                    onClickImage
                )
            }
            GalleryItem.TYPE_SCROLL_FIX -> {
                GalleryViewHolder.ScrollFix(
                    ItemGalleryScrollFixBinding.inflate(parent.inflater, parent, false)
                )
            }
            GalleryItem.TYPE_PADDING -> {
                GalleryViewHolder.Padding(
                    ItemBannerPaddingBinding.inflate(parent.inflater, parent, false)
                )
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: GalleryViewHolder<*>, position: Int) {
        // ScrollFix and Padding rows hold no data, so their branches are empty.
        when (holder) {
            is GalleryViewHolder.Folder -> holder.bind(items[position] as GalleryItem.Folder)
            is GalleryViewHolder.Image -> holder.bind(items[position] as GalleryItem.Image)
            is GalleryViewHolder.ScrollFix -> {
            }
            is GalleryViewHolder.Padding -> {
            }
        }
    }

    override fun onBindViewHolder(holder: GalleryViewHolder<*>, position: Int, payloads: List<Any>) {
        // A partial bind happens only for an Image holder whose payloads include Selection; empty
        // payloads and all other cases get a full bind.
        if (payloads.contains(GalleryDiffCallback.Selection) && holder is GalleryViewHolder.Image) {
            holder.bindSelection(items[position] as GalleryItem.Image)
        } else {
            onBindViewHolder(holder, position)
        }
    }

    // Non-empty lists start with a scroll-fix item
    override fun updateItems(items: List<GalleryItem>) {
        // Example: [Folder A, Image B] becomes [ScrollFix, Folder A, Image B], so every adapter
        // position is one past the caller's index. An empty list stays empty and shows no lone fix
        // row.
        val itemsWithFix = if (items.isNotEmpty()) {
            listOf(GalleryItem.ScrollFix).plus(items)
        } else {
            items
        }
        super.updateItems(itemsWithFix)
    }

    private class GalleryDiffCallback : DiffCallback<GalleryItem>() {

        /**
         * Both items must be images whose only difference is isSelected. Copying the old item with
         * the new flag and comparing it by data-class equality shows that nothing else differs.
         */
        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            return when {
                oldItems[oldItemPosition] is GalleryItem.Image
                    && newItems[newItemPosition] is GalleryItem.Image -> {
                    val oldItem = oldItems[oldItemPosition] as GalleryItem.Image
                    val newItem = newItems[newItemPosition] as GalleryItem.Image
                    when {
                        // isSelected is nullable, so a change from null to false also counts as a
                        // selection change.
                        oldItem.isSelected != newItem.isSelected
                            && oldItem.copy(isSelected = newItem.isSelected) == newItem -> Selection
                        else -> super.getChangePayload(oldItemPosition, newItemPosition)
                    }
                }
                else -> super.getChangePayload(oldItemPosition, newItemPosition)
            }
        }

        /**
         * Singleton marker found in the payload list by equality in onBindViewHolder.
         */
        object Selection
    }
}
