/*
 * Base class for grid adapters of GalleryImage rows, backed by one mutable list that getItems
 * exposes and both update methods change in place. Every row is a BaseImageViewHolder built with
 * the adapter's click callback and square image size. setItems replaces the whole list, but skips
 * the work when the new list has the same size and holds every current image. addItems appends a
 * batch of images when at least one of them is new. Both methods compute a DiffUtil diff with
 * GalleryImageDiffUtilCallback before touching the list and dispatch it afterwards.
 */
package com.selvetor.citrus.ui.gallery.image.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.selvetor.citrus.entity.GalleryImage;
import com.selvetor.citrus.ui.gallery.album.GalleryImageDiffUtilCallback;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import m9.ItemGalleryImageBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class GalleryImageBaseAdapter extends RecyclerView.Adapter<BaseImageViewHolder> {
    private final Function1<GalleryImage, Unit> clickImage;
    private final List<GalleryImage> items;
    private final int imageSize;

    public GalleryImageBaseAdapter(List<GalleryImage> items, Function1<? super GalleryImage, Unit> clickImage, int imageSize) {
        Intrinsics.checkNotNullParameter(items, "items");
        Intrinsics.checkNotNullParameter(clickImage, "clickImage");
        this.items = items;
        this.clickImage = (Function1<GalleryImage, Unit>) clickImage;
        this.imageSize = imageSize;
    }

    // Default-arguments constructor: bit 0 of the mask means the items list was omitted
    public GalleryImageBaseAdapter(List list, Function1 clickImage, int imageSize, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new ArrayList() : list, clickImage, imageSize);
    }

    public final List<GalleryImage> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    public void onBindViewHolder(BaseImageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(getItems().get(position));
    }

    public BaseImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // viewType is ignored, so every row shares one layout and one holder type.
        ItemGalleryImageBinding inflate = ItemGalleryImageBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new BaseImageViewHolder(inflate, this.clickImage, this.imageSize);
    }

    public final void setItems(List<GalleryImage> newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        List<GalleryImage> items = getItems();
        // The test is size plus containment, so order is not compared: current [a, b] and new [b,
        // a] pass it and return without any change.
        if (items.size() == newItems.size()) {
            // Two empty lists also end with allContained still true, so nothing is dispatched.
            boolean allContained = true;
            Iterator<GalleryImage> it = items.iterator();
            while (it.hasNext()) {
                if (!newItems.contains(it.next())) {
                    allContained = false;
                    break;
                }
            }
            // Same images as already shown: nothing to update
            if (allContained) {
                return;
            }
        }
        // The callback gets the live items list, so the diff must be computed before the clear and
        // addAll below change it.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new GalleryImageDiffUtilCallback(getItems(), newItems));
        items.clear();
        items.addAll(newItems);
        diff.dispatchUpdatesTo(this);
    }

    public final void addItems(List<GalleryImage> newItems) {
        Intrinsics.checkNotNullParameter(newItems, "newItems");
        boolean z = true;
        // An empty newItems leaves z true and so changes nothing.
        if (!newItems.isEmpty()) {
            Iterator<GalleryImage> it = newItems.iterator();
            while (it.hasNext()) {
                // contains relies on GalleryImage equality; a single image not yet in the list is
                // enough to go on.
                if (!getItems().contains(it.next())) {
                    z = false;
                    break;
                }
            }
        }
        // Only update when at least one image is not shown yet
        if (!z) {
            // A snapshot of the current list serves as the diff's old side, so the later addAll on
            // the live list cannot alter it; the new side is that snapshot with newItems appended.
            List<GalleryImage> old = CollectionsKt.toMutableList(getItems());
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new GalleryImageDiffUtilCallback(old, CollectionsKt.plus(old, newItems)));
            // Every element of newItems is appended, including any already shown: with [a, b]
            // shown, adding [b, c] gives [a, b, b, c].
            getItems().addAll(newItems);
            diff.dispatchUpdatesTo(this);
        }
    }
}
