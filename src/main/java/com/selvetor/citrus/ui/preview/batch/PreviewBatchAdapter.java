/*
 * Feeds a list of BatchImage items to a RecyclerView, one row per item. onCreateViewHolder
 * inflates the row layout, checks its five required child views and passes them as a binding to
 * PreviewBatchViewHolder. onBindViewHolder hands the holder the item, the two click callbacks and
 * the square size. setItems and updateImage change the items list in place, so that list must be
 * mutable; setItems diffs old and new items through BatchDiffUtilCallback.
 */
package com.selvetor.citrus.ui.preview.batch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DiffUtil;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.selvetor.citrus.R;

import androidx.viewbinding.ViewBindings;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import m9.r_2;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Adapter for batch preview images.
 */
public final class PreviewBatchAdapter extends RecyclerView.Adapter<PreviewBatchViewHolder> {

    public PreviewBatchAdapter(
        List<BatchImage> items,
        final Function1<? super Integer, Unit> selectPhoto,
        final Function1<? super Integer, Unit> retry,
        final int imageSize
    ) {
        this.items = items;
        this.selectPhoto = (Function1<Integer, Unit>)selectPhoto;
        this.retry = (Function1<Integer, Unit>)retry;
        this.imageSize = imageSize;
    }

    /**
     * Uses an empty list for items when bit 0 of the defaults mask is set.
     */
    public PreviewBatchAdapter(
        List items,
        Function1 selectPhoto,
        Function1 retry,
        int imageSize,
        int defaultsMask,
        DefaultConstructorMarker marker
    ) {
        // With a mask of 1 (bit 0 set), the given items are ignored and a new empty ArrayList is
        // used. With a mask of 0, the list is kept as passed.
        this((defaultsMask & 1) != 0 ? new ArrayList() : items, selectPhoto, retry, imageSize);
    }

    private final Function1<Integer, Unit> selectPhoto;

    private final Function1<Integer, Unit> retry;

    private final int imageSize;

    @NotNull
    private List<BatchImage> items;

    @Override
    public PreviewBatchViewHolder onCreateViewHolder(
        @NotNull final ViewGroup parent,
        final int viewType
    ) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_batch, null, false);
        // missingId is advanced before each lookup, so if a view is absent the exception names the
        // first missing one. Views are checked in the order image, overlay, progress, retry,
        // shadow.
        int missingId = R.id_2.image;
        final ImageView image = (ImageView) ViewBindings.findChildViewById(view, R.id_2.image);
        if (image != null) {
            missingId = R.id_2.overlay;
            final View overlay = ViewBindings.findChildViewById(view, R.id_2.overlay);
            if (overlay != null) {
                missingId = R.id_2.progress;
                final LinearProgressIndicator progress = (LinearProgressIndicator) ViewBindings.findChildViewById(view, R.id_2.progress);
                if (progress != null) {
                    missingId = R.id_2.retry;
                    final ImageButton retryButton = (ImageButton) ViewBindings.findChildViewById(view, R.id_2.retry);
                    if (retryButton != null) {
                        missingId = R.id_2.shadow;
                        final View shadow = ViewBindings.findChildViewById(view, R.id_2.shadow);
                        if (shadow != null) {
                            final r_2 binding = new r_2((ConstraintLayout) view, image, overlay, progress, retryButton, shadow);
                            return new PreviewBatchViewHolder(binding);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onBindViewHolder(
        @NotNull final PreviewBatchViewHolder holder,
        final int position
    ) {
        final BatchImage image = items.get(position);
        holder.bind(image, selectPhoto, retry, imageSize);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void notifyChanged() {
        // Marks rows 0 through getItemCount()-1 as changed so each is bound again from the current
        // items; with no items the range is empty.
        notifyItemRangeChanged(0, getItemCount());
    }

    public final void setItems(@NotNull final List<BatchImage> items) {
        // The diff must be computed before this.items changes, because the callback holds this
        // same list as its old list. Afterwards the contents are replaced in place and the updates
        // are dispatched.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BatchDiffUtilCallback(this.items, items));
        this.items.clear();
        this.items.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    public final void updateImage(
        final int index,
        @NotNull final BatchImage newImage
    ) {
        // index must lie within 0..size-1, or List.set throws IndexOutOfBoundsException.
        items.set(index, newImage);
        // The non-null payload marks a partial change. Since no payload-aware onBindViewHolder is
        // overridden, RecyclerView still runs the full bind for the row.
        notifyItemChanged(index, Unit.INSTANCE);
    }

    public final class BatchDiffUtilCallback extends DiffUtil.Callback {

        @NotNull
        private final List<BatchImage> oldList;

        private final List<BatchImage> newList;

        public BatchDiffUtilCallback(
            @NotNull final List<BatchImage> oldList,
            @NotNull final List<BatchImage> newList
        ) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public boolean areItemsTheSame(
            final int oldItemPosition,
            final int newItemPosition
        ) {
            // Items match by id, so a reordered list produces moves rather than removals and
            // insertions.
            return oldList.get(oldItemPosition).getId() == newList.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(
            final int oldItemPosition,
            final int newItemPosition
        ) {
            // Contents differ only when the original URI changes, and Objects.equals treats two
            // nulls as equal. Changes to other fields, such as progress, dispatch no update from
            // setItems; updateImage covers those.
            return Objects.equals(oldList.get(oldItemPosition).getOriginalUri(), newList.get(newItemPosition).getOriginalUri());
        }
    }
}
