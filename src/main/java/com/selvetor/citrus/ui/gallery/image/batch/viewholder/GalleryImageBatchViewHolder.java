/*
 * A grid cell view holder that adds a selection checkbox to the base image binding.
 */
package com.selvetor.citrus.ui.gallery.image.batch.viewholder;

import android.view.View;

import com.selvetor.citrus.R;
import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.gallery.image.base.BaseImageViewHolder;

import kotlin.Unit;

import m9.ItemGalleryImageBatchBinding;

import kotlin.jvm.functions.Function1;

public final class GalleryImageBatchViewHolder extends BaseImageViewHolder {

    public GalleryImageBatchViewHolder(
        ItemGalleryImageBatchBinding binding,
        Function1<? super GalleryImage, Unit> clickImage,
        int imageSize
    ) {
        super(binding, clickImage, imageSize);
    }

    /**
     * Always makes the status icon visible, then shows the filled checkbox when the image is
     * selected and the empty one otherwise.
     */
    private final void manageStatus(boolean isSelected) {
        getBinding().status.setVisibility(View.VISIBLE);
        getBinding().status.setImageResource(
            isSelected
                ? R.drawable.ic_checkbox_full
                : R.drawable.ic_checkbox_empty
        );
    }

    public final void bind(GalleryImage image, boolean isSelected) {
        // The base bind runs first, then the checkbox is set to match this image's selection
        // state.
        super.bind(image);
        manageStatus(isSelected);
    }

}
