/*
 * Renders gallery grid cells for images, folders and two spacer item kinds. Image and Folder load
 * pictures through the shared loadUri helper and pass clicks to the callback given at
 * construction. Image splits its binding into bindSelection, which updates only the selected state
 * and status icon, and the image load. Callers can therefore refresh selection without reloading
 * the picture.
 */
package com.selvetor.citrus.ui.gallery.adapter.viewholder

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.ViewTarget
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.ItemBannerPaddingBinding
import com.selvetor.citrus.databinding.ItemGalleryFolderBinding
import com.selvetor.citrus.databinding.ItemGalleryImageBinding
import com.selvetor.citrus.databinding.ItemGalleryScrollFixBinding
import com.selvetor.citrus.ui.base.adapter.BaseViewHolder
import com.selvetor.citrus.ui.gallery.adapter.GalleryItem
import android.widget.ImageView

sealed class GalleryViewHolder<T : GalleryItem>(binding: ViewBinding) : BaseViewHolder<T>(binding) {

    /**
     * This is built on the first loadUri call, so spacer holders, which never load an image, never
     * create it.
     */
    private val transitionOptions by lazy { DrawableTransitionOptions.withCrossFade() }

    /**
     * Glide.with(this) ties the request to the view's lifecycle, and into(this) replaces any
     * earlier request on the same view, so a recycled cell does not show a stale image.
     */
    protected fun ImageView.loadUri(uri: Uri?): ViewTarget<ImageView, Drawable> =
        Glide.with(this)
            .load(uri)
            .transition(transitionOptions)
            .into(this)

    internal class Image(
        override val binding: ItemGalleryImageBinding,
        onClick: (GalleryItem.Image) -> Unit
    ) : GalleryViewHolder<GalleryItem.Image>(binding) {

        init {
            binding.root.setOnClickListener {
                onClick(item)
            }
        }

        override fun bind(item: GalleryItem.Image) {
            bindSelection(item)

            binding.imagePreview.loadUri(item.image.uri)
        }

        fun bindSelection(item: GalleryItem.Image) {
            super.bind(item)

            // selection state only applies to selectable items
            binding.root.isSelected = item.isSelected ?: false

            // A null isSelected hides the icon, while true or false shows it; for example, an
            // unselected but selectable image keeps the icon visible with root not selected.
            binding.iconStatus.visibility = if (item.isSelected != null) View.VISIBLE else View.GONE
        }
    }

    internal class Folder(
        override val binding: ItemGalleryFolderBinding,
        onClick: (GalleryItem.Folder) -> Unit
    ) : GalleryViewHolder<GalleryItem.Folder>(binding) {

        init {
            binding.imagePreview.clipToOutline = true

            binding.root.setOnClickListener {
                onClick(item)
            }
        }

        override fun bind(item: GalleryItem.Folder) {
            super.bind(item)

            binding.apply {
                imagePreview.loadUri(item.folder.thumbnail)
                // A null folder name falls back to the recent-folder string.
                textName.text = item.folder.name ?: context.getString(R.string.gallery_folder_recent)

                // imageCount both chooses the plural form and fills the format argument; in
                // English, 1 picks the singular form and 3 picks the other form.
                textCount.text = resources.getQuantityString(
                    R.plurals.gallery_folder_count,
                    item.folder.imageCount,
                    item.folder.imageCount
                )
            }
        }
    }

    internal class Padding(binding: ItemBannerPaddingBinding) : GalleryViewHolder<GalleryItem.Padding>(binding)

    internal class ScrollFix(binding: ItemGalleryScrollFixBinding) : GalleryViewHolder<GalleryItem.ScrollFix>(binding)
}
