/*
 * Binds one selected image into a cell of the top strip. Glide loads the image URI into the image
 * view at a fixed square size. The delete button is made visible once the load ends, and it passes
 * the bound image to the callback given at construction.
 */
package com.selvetor.citrus.ui.gallery.image.batch.viewholder;

import android.graphics.drawable.Drawable;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.selvetor.citrus.entity.GalleryImage;

import com.bumptech.glide.load.engine.GlideException;

import m9.ItemGalleryImageBatchTopBinding;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlin.jvm.functions.Function1;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import kotlin.Unit;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * View holder
 */
public final class GalleryTopImageViewHolder extends RecyclerView.ViewHolder {

    private final ItemGalleryImageBatchTopBinding binding;
    private final int imageSize;
    private final Function1<? super GalleryImage, Unit> clickImage;

    public GalleryTopImageViewHolder(
        ItemGalleryImageBatchTopBinding binding,
        int imageSize,
        Function1<? super GalleryImage, Unit> clickImage
    ) {
        super(binding.getRoot());
        this.binding = binding;
        this.imageSize = imageSize;
        this.clickImage = clickImage;
    }

    /**
     * Bind data
     */
    public final void bind(GalleryImage image) {
        // Clips the image to its view outline, so the cropped picture takes the outline's shape.
        binding.image.setClipToOutline(true);
        // The listener is replaced on each bind, so a recycled holder deletes the image it
        // currently shows.
        binding.buttonDelete.setOnClickListener(view -> handleDeleteClick(image));

        // Glide.with ties the request to the context's lifecycle, and into() cancels any earlier
        // request on the same view, so a late result from a previous bind does not land in a
        // recycled cell.
        Glide.with(binding.getRoot().getContext())
            .load(image.getUri())
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(
                    GlideException e,
                    Object model,
                    Target<Drawable> target,
                    boolean isFirstResource
                ) {
                    // Both outcomes show the delete button, so an image that failed to load can
                    // still be removed.
                    binding.buttonDelete.setVisibility(android.view.View.VISIBLE);
                    // Returning false lets Glide continue with its default handling, such as
                    // putting the error or loaded drawable on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(
                    Drawable resource,
                    Object model,
                    Target<Drawable> target,
                    DataSource dataSource,
                    boolean isFirstResource
                ) {
                    binding.buttonDelete.setVisibility(android.view.View.VISIBLE);
                    return false;
                }
            })
            .apply(
                new RequestOptions().override(
                    imageSize,
                    imageSize
                )
            )
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(binding.image);
    }

    private void handleDeleteClick(GalleryImage image) {
        clickImage.invoke(image);
    }
}
