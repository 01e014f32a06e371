/*
 * Shows gallery images in a grid where each cell carries a selection checkbox, built on the base
 * adapter's item list and click callback. The adapter keeps its own list of selected image ids.
 * onBindViewHolder checks each image id against that list to pick the checkbox state.
 * setSelectedItems replaces the list and asks RecyclerView to rebind the affected rows.
 */
package com.selvetor.citrus.ui.gallery.image.batch.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.gallery.image.base.BaseImageViewHolder;
import com.selvetor.citrus.ui.gallery.image.base.GalleryImageBaseAdapter;
import com.selvetor.citrus.ui.gallery.image.batch.viewholder.GalleryImageBatchViewHolder;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import m9.ItemGalleryImageBatchBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Gallery image batch adapter
 */
public final class GalleryImageBatchAdapter extends GalleryImageBaseAdapter {

    /**
     * The callback and size are stored here as well as passed to the base, because
     * onCreateViewHolder hands them to each new view holder.
     */
    private final Function1<? super GalleryImage, Unit> clickImage;
    private final int imageSize;
    /**
     * Ids of the selected images; this private list is owned by the adapter and changed only
     * through setSelectedItems.
     */
    private final List<Long> selectedItems;

    /**
     * @param items       Gallery images list
     * @param clickImage  Callback on image clicked
     * @param imageSize   Item image size in pixels
     */
    public GalleryImageBatchAdapter(List<GalleryImage> items, Function1<? super GalleryImage, Unit> clickImage,
            int imageSize) {
        super(items, clickImage, imageSize);
        this.clickImage = clickImage;
        this.imageSize = imageSize;
        this.selectedItems = new ArrayList<>();
    }

    /**
     * Uses an empty images list when bit 0 of the mask is set.
     */
    public GalleryImageBatchAdapter(List<GalleryImage> items, Function1<? super GalleryImage, Unit> clickImage,
            int imageSize, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? new ArrayList<GalleryImage>() : items, clickImage, imageSize);
    }

    @Override
    public void onBindViewHolder(BaseImageViewHolder holder, int position) {
        GalleryImage image = getItems().get(position);

        // Holders created by this adapter are batch holders and receive the selection flag; a
        // holder of any other type is bound without a checkbox state.
        if (holder instanceof GalleryImageBatchViewHolder) {
            ((GalleryImageBatchViewHolder) holder).bind(image, selectedItems.contains(image.getId()));
        } else {
            holder.bind(image);
        }
    }

    @Override
    public GalleryImageBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryImageBatchViewHolder(
            ItemGalleryImageBatchBinding.inflate(LayoutInflater.from(parent.getContext())),
            clickImage,
            imageSize
        );
    }

    /**
     * Set selected items
     *
     * @param newList  New images list
     */
    public final void setSelectedItems(List<Long> newList) {

        // Ids that were selected before and are missing from the new list
        List<Long> notificationList = new ArrayList<>(selectedItems);
        // Example: a selection of {1, 2, 3} and a newList of {2, 4} leave {1, 3} here, so the loop
        // below notifies only the rows whose image ids are 1 or 3.
        notificationList.removeAll(newList);

        // The final list is refilled in place, and the rebinds requested below happen after this
        // call, so they read the new selection.
        selectedItems.clear();
        selectedItems.addAll(newList);

        int index = 0;
        for (GalleryImage image : getItems()) {
            if (notificationList.contains(image.getId())) {
                // A non-null payload marks this as a partial change, which lets RecyclerView's
                // default animator rebind the same holder instead of cross-fading a new one.
                notifyItemChanged(index, Unit.INSTANCE);
            }
            index++;
        }
    }

}
