/*
 * Shows the images picked for a batch as a strip of square cells, each with a delete button that
 * passes its image to the click callback. The adapter owns a mutable list of images.
 * setSelectedItems diffs that list against a new one, copies the new contents in and dispatches
 * only the resulting updates. getSelectedItems hands out a copy of the list.
 */
package com.selvetor.citrus.ui.gallery.image.batch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.gallery.album.GalleryImageDiffUtilCallback;
import com.selvetor.citrus.ui.gallery.image.batch.viewholder.GalleryTopImageViewHolder;

import e.ContextExtensionsKt;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import m9.ItemGalleryImageBatchTopBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Gallery batch selected items adapter
 */
public final class GalleryImageBatchTopAdapter extends RecyclerView.Adapter<GalleryTopImageViewHolder> {

    /**
     * The list is stored without copying and is later cleared and refilled by setSelectedItems, so
     * the list passed in must be mutable.
     */
    private final List<GalleryImage> items;
    private final Function1<? super GalleryImage, Unit> clickImage;
    private final int imageSize;

    /**
     * @param items       Selected images
     * @param clickImage  Callback on delete image clicked
     * @param imageSize   Item image size in px
     */
    public GalleryImageBatchTopAdapter(List<GalleryImage> items, Function1<? super GalleryImage, Unit> clickImage,
            int imageSize) {
        super();
        this.items = items;
        this.clickImage = clickImage;
        this.imageSize = imageSize;
    }

    /**
     * Uses an empty images list when bit 0 of the mask is set.
     */
    public GalleryImageBatchTopAdapter(List<GalleryImage> items, Function1<? super GalleryImage, Unit> clickImage,
            int imageSize, int defaultsMask, DefaultConstructorMarker marker) {
        this((defaultsMask & 1) != 0 ? new ArrayList<GalleryImage>() : items, clickImage, imageSize);
    }

    /**
     * Get current selected items
     */
    public final List<GalleryImage> getSelectedItems() {
        // Returns a copy, so callers can change the result without touching the adapter's own
        // list.
        return new ArrayList<>(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GalleryTopImageViewHolder holder, int position) {
        holder.bind(items.get(position));
        Context context = holder.itemView.getContext();
        // Layout params are rebuilt on every bind. Each cell gets an imageSize by imageSize square
        // with start and end margins of dpToPx(context, 8).
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(imageSize, imageSize);
        params.setMarginStart(ContextExtensionsKt.dpToPx(context, 8));
        params.setMarginEnd(ContextExtensionsKt.dpToPx(context, 8));
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public GalleryTopImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryTopImageViewHolder(
            ItemGalleryImageBatchTopBinding.inflate(LayoutInflater.from(parent.getContext())),
            imageSize,
            clickImage
        );
    }

    /**
     * Set selected items
     *
     * @param newList  New images list
     */
    public final void setSelectedItems(List<GalleryImage> newList) {
        GalleryImageDiffUtilCallback diffCallback =
            new GalleryImageDiffUtilCallback(
                items,
                newList
            );

        // DiffUtil.calculateDiff queries the callback immediately, so it must run while items
        // still holds the old contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);

        // The list is refilled before the updates are dispatched, so getItemCount and any binds
        // those updates trigger see the new contents.
        items.clear();
        items.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }

}
