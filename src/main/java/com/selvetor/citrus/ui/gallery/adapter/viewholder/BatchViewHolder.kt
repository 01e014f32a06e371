/*
 * Renders batch list items as Glide-loaded images with an exclude button, or as a fixed text
 * placeholder. The sealed base binds each holder to one BatchItem subtype, so bind receives the
 * matching type.
 */
package com.selvetor.citrus.ui.gallery.adapter.viewholder

import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.ItemBatchImageBinding
import com.selvetor.citrus.databinding.ItemBatchPlaceholderBinding
import com.selvetor.citrus.ui.base.adapter.BaseViewHolder
import com.selvetor.citrus.ui.gallery.adapter.BatchItem

sealed class BatchViewHolder<T : BatchItem>(binding: ViewBinding) : BaseViewHolder<T>(binding) {

    internal class Image(
        override val binding: ItemBatchImageBinding,
        onClick: (BatchItem.Image) -> Unit
    ) : BatchViewHolder<BatchItem.Image>(binding) {

        init {
            // Makes the view's outline shape clip the loaded image.
            binding.image.clipToOutline = true

            // The lambda reads item only when clicked, so it reports the item bound most recently,
            // not the one present at creation.
            binding.btnExclude.setOnClickListener {
                onClick(item)
            }
        }

        private val transitionOptions = DrawableTransitionOptions.withCrossFade()

        override fun bind(item: BatchItem.Image) {
            super.bind(item)

            Glide.with(binding.image)
                .load(item.image.uri)
                .transition(transitionOptions)
                .into(binding.image)
        }
    }

    internal class Placeholder(
        binding: ItemBatchPlaceholderBinding
    ) : BatchViewHolder<BatchItem.Placeholder>(binding) {

        init {
            // The text is set once at creation, and Placeholder does not override bind, so
            // rebinding never changes it.
            binding.root.text = context.getString(R.string.gallery_batch_placeholder, 5)
        }
    }
}
