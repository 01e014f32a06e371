/*
 * Supplies the share list: each ShareItem's type picks an image or a padding holder, and only
 * image holders are bound to their item.
 */
package com.selvetor.citrus.ui.share.adapter

import android.view.ViewGroup

import com.selvetor.citrus.databinding.ItemBannerPaddingBinding
import com.selvetor.citrus.databinding.ItemShareImageBinding
import com.selvetor.citrus.ui.base.adapter.BaseAdapter

class ShareAdapter : BaseAdapter<ShareItem, ShareViewHolder<*>>() {

    override fun getItemViewType(position: Int): Int = items[position].type

    /**
     * Any view type other than the two ShareItem constants throws IllegalArgumentException.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShareViewHolder<*> = when (viewType) {
        ShareItem.TYPE_IMAGE -> ShareViewHolder.Image(
            ItemShareImageBinding.inflate(parent.inflater, parent, false)
        )
        ShareItem.TYPE_PADDING -> ShareViewHolder.Padding(
            ItemBannerPaddingBinding.inflate(
                parent.inflater,
                parent,
                false
            )
        )
        else -> throw IllegalArgumentException()
    }

    override fun onBindViewHolder(holder: ShareViewHolder<*>, position: Int) {
        if (holder is ShareViewHolder.Image) {
            // The cast holds because Image holders are created only for TYPE_IMAGE, which only
            // ShareItem.Image carries.
            holder.bind(items[position] as ShareItem.Image)
        }
    }
}
