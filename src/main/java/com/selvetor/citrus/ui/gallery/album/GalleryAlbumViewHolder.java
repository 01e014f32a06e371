/*
 * Fills one album row: bind sets a click listener that reports the album id, sets the name and a
 * formatted image count, then has Glide load the thumbnail into the row. Only the view binding is
 * kept, so every shown value comes from the album passed to the latest bind call.
 */
package com.selvetor.citrus.ui.gallery.album;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvetor.citrus.R;
import com.selvetor.citrus.entity.GalleryAlbum;

import kotlin.Unit;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import m9.ItemGalleryAlbumBinding;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class GalleryAlbumViewHolder extends RecyclerView.ViewHolder {
    private final ItemGalleryAlbumBinding binding;

    public GalleryAlbumViewHolder(ItemGalleryAlbumBinding binding) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        this.binding = binding;
    }

    public final void bind(final GalleryAlbum album, final Function1<? super Integer, Unit> clickAlbum) {
        Intrinsics.checkNotNullParameter(album, "album");
        Intrinsics.checkNotNullParameter(clickAlbum, "clickAlbum");
        // A new listener replaces the old one on every bind, so a recycled row always reports the
        // album it currently shows.
        this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                GalleryAlbumViewHolder.bind$lambda$0(clickAlbum, album, it);
            }
        });
        this.binding.albumName.setText(album.getAlbumName());
        // The count is formatted through the gallery_album_adapter_item_count string resource,
        // with getImagesCount boxed as its only argument.
        this.binding.albumSize.setText(this.binding.getRoot().getContext().getString(R.string.gallery_album_adapter_item_count, Integer.valueOf(album.getImagesCount())));
        // Clips the image to its view outline, so a shaped background on thumbnail_image also
        // shapes the picture.
        this.binding.thumbnailImage.setClipToOutline(true);
        // Glide crops the image to fill the view and cross-fades it in; a new load into the same
        // ImageView replaces any request a previous bind left on it.
        Glide.with(this.binding.getRoot().getContext()).load(album.getThumbnailUri()).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transition(DrawableTransitionOptions.withCrossFade()).into(this.binding.thumbnailImage);
    }

    private static final void bind$lambda$0(Function1 $clickAlbum, GalleryAlbum $album, View it) {
        Intrinsics.checkNotNullParameter($clickAlbum, "$clickAlbum");
        Intrinsics.checkNotNullParameter($album, "$album");
        $clickAlbum.invoke(Integer.valueOf($album.getAlbumId()));
    }
}
