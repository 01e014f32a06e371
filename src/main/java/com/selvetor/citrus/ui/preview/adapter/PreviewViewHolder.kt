/*
 * Binds one grid cell: the selection highlight, a tint over images not yet enhanced, a spinner
 * while processing, and a retry button on error, with the source image loaded through Glide. bind
 * sets all of these, while bindSelection and bindState refresh only their part for diff payloads.
 * Tapping the cell selects it only once enhanced, and the retry button sends the current item to
 * the retry callback.
 */
package com.selvetor.citrus.ui.preview.adapter

import android.content.res.ColorStateList
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.selvetor.citrus.R
import com.selvetor.citrus.databinding.ItemPreviewImageBinding
import com.selvetor.citrus.ui.base.adapter.BaseViewHolder
import com.selvetor.citrus.ui.preview.PreviewImage

class PreviewViewHolder(
    override val binding: ItemPreviewImageBinding,
    onSelect: (PreviewImage) -> Unit,
    onRetry: (PreviewImage) -> Unit
) : BaseViewHolder<PreviewImageItem>(binding) {

    /**
     * Applied over every image that is not yet enhanced.
     */
    private val tint = ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.main_1c, context.theme))
    private val transitionOptions = DrawableTransitionOptions.withCrossFade()

    init {
        with(binding) {
            image.clipToOutline = true
            root.setOnClickListener {
                // Reads the bound item at click time, so a recycled holder acts on the row it
                // currently shows.
                val item = this@PreviewViewHolder.item
                if (item.image.state == PreviewImage.State.ENHANCED) onSelect.invoke(item.image)
            }
            btnRetry.setOnClickListener {
                onRetry.invoke(item.image)
            }
        }
    }

    override fun bind(item: PreviewImageItem) {
        super.bind(item)
        with(binding) {
            root.isSelected = item.isSelected
            btnRetry.isVisible = item.image.state == PreviewImage.State.ERROR
            with(image) {
                imageTintList = when (item.image.state) {
                    PreviewImage.State.ENHANCED -> null
                    else -> tint
                }
            }
            progress.isVisible = item.image.state == PreviewImage.State.PROCESSING
            // Always loads the source URI, whatever the state.
            Glide.with(image).load(item.image.sourceUri).transition(transitionOptions).into(image)
        }
    }

    fun bindSelection(item: PreviewImageItem) {
        // Stores the new item so the click handlers see it, without reloading the image.
        super.bind(item)
        binding.root.isSelected = item.isSelected
    }

    fun bindState(item: PreviewImageItem) {
        // Same state visuals as bind, but skips the Glide reload and the selection flag.
        super.bind(item)
        with(binding) {
            btnRetry.isVisible = item.image.state == PreviewImage.State.ERROR
            with(image) {
                imageTintList = when (item.image.state) {
                    PreviewImage.State.ENHANCED -> null
                    else -> tint
                }
            }
            progress.isVisible = item.image.state == PreviewImage.State.PROCESSING
        }
    }
}
