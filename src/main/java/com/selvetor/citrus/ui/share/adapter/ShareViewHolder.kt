/*
 * Pairs each ShareItem kind with a holder; only the image holder overrides bind, loading its
 * item's uri into the row.
 */
package com.selvetor.citrus.ui.share.adapter

import androidx.viewbinding.ViewBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.selvetor.citrus.databinding.ItemBannerPaddingBinding
import com.selvetor.citrus.databinding.ItemShareImageBinding
import com.selvetor.citrus.ui.base.adapter.BaseViewHolder

sealed class ShareViewHolder<T : ShareItem>(
    binding: ViewBinding
) : BaseViewHolder<T>(binding) {

    class Padding(binding: ItemBannerPaddingBinding) :
        ShareViewHolder<ShareItem.Padding>(binding)

    /**
     * The binding is overridden with its concrete type so that root can be passed to Glide's into,
     * which needs an ImageView.
     */
    class Image(override val binding: ItemShareImageBinding) :
        ShareViewHolder<ShareItem.Image>(binding) {

        override fun bind(item: ShareItem.Image) {
            super.bind(item)

            // Glide.with ties the request to the view's host lifecycle, and the cross-fade blends
            // the loaded image in.
            Glide.with(binding.root)
                .load(item.uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.root)
        }
    }
}
