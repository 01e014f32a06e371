package com.selvetor.citrus.ui.gallery.image.enhance;

import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.gallery.image.base.GalleryImageBaseAdapter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Gallery image enhance adapter
 */
public final class GalleryImageEnhanceAdapter extends GalleryImageBaseAdapter {

    /**
     * @param items                List of gallery images
     * @param onItemClickCallback  Callback on image item clicked
     * @param imageSize            Image item size in pixels
     */
    public GalleryImageEnhanceAdapter(
        List<GalleryImage> items,
        Function1<? super GalleryImage, Unit> onItemClickCallback,
        int imageSize
    ) {
        // Binding, click handling and sizing all come from the base adapter. The arguments pass
        // through unchanged.
        super(
            items,
            onItemClickCallback,
            imageSize
        );
    }

    /**
     * Uses an empty images list when bit 0 of the mask is set.
     */
    public GalleryImageEnhanceAdapter(
        List<GalleryImage> items,
        Function1<? super GalleryImage, Unit> onItemClickCallback,
        int imageSize,
        int defaultsMask,
        DefaultConstructorMarker marker
    ) {
        // Other mask bits and the marker are ignored; the callback and size are always used as
        // given.
        this((defaultsMask & 1) != 0 ? new ArrayList<GalleryImage>() : items, onItemClickCallback, imageSize);
    }
}
