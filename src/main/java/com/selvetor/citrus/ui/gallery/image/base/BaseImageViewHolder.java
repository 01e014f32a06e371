/*
 * Shows one gallery image in a grid cell. bind routes to setImage, which sets a click listener
 * that passes the bound GalleryImage to the click callback, then loads the image's uri with Glide
 * at a fixed square size. The callback and the size are supplied at construction and stay the same
 * for the holder's lifetime, and getBinding exposes the cell views.
 */
package com.selvetor.citrus.ui.gallery.image.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.selvetor.citrus.entity.GalleryImage;

import kotlin.Unit;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import m9.ItemGalleryImageBinding;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.request.RequestOptions;

public class BaseImageViewHolder extends RecyclerView.ViewHolder {
    private final ItemGalleryImageBinding binding;
    private final Function1<GalleryImage, Unit> click;
    /**
     * Target edge in pixels used for both width and height, so a value of 300 asks Glide for a 300
     * by 300 result.
     */
    private final int imageSize;

    public BaseImageViewHolder(ItemGalleryImageBinding binding, Function1<? super GalleryImage, Unit> click, int imageSize) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(click, "click");
        super(binding.getRoot());
        this.binding = binding;
        this.click = (Function1<GalleryImage, Unit>) click;
        this.imageSize = imageSize;
    }

    public void bind(GalleryImage image) {
        Intrinsics.checkNotNullParameter(image, "image");
        setImage(image);
    }

    private final void setImage(final GalleryImage image) {
        // Replaced on every bind, so the listener always captures the image currently shown rather
        // than one from an earlier position.
        this.binding.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
                BaseImageViewHolder.setImage$lambda$0(BaseImageViewHolder.this, image, it);
            }
        });
        this.binding.imageView.setClipToOutline(true);
        // No transform is applied besides the size override, and a new load into imageView
        // supersedes the request from any earlier bind.
        Glide.with(this.binding.getRoot().getContext()).load(image.getUri()).apply(new RequestOptions().override(this.imageSize, this.imageSize)).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(this.binding.imageView);
    }

    private static final void setImage$lambda$0(BaseImageViewHolder this$0, GalleryImage $image, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter($image, "$image");
        // Reads click through the holder, so this is the callback given at construction, not one
        // supplied at bind time.
        this$0.click.invoke($image);
    }

    public final ItemGalleryImageBinding getBinding() {
        return this.binding;
    }
}
