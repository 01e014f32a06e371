/*
 * Shows one batch row. bind sizes binding.b to a square and reflects the item's progress, loaded,
 * error and selected state in the bound views. It also wires the tap and retry callbacks, then
 * loads the original URI with Glide as a center-cropped square with rounded corners.
 */
package com.selvetor.citrus.ui.preview.batch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import e.g_2;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import m9.r_2;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import p9.b_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * View holder for a {@link PreviewBatchAdapter}.
 */
public final class PreviewBatchViewHolder extends RecyclerView.ViewHolder {

    private final r_2 binding;

    /**
     * Computed once per holder, on first use, from the item view's context.
     */
    private final Lazy dp12Delegate = LazyKt.lazy(
        new Function0<Integer>() {
            @Override
            public Integer invoke() {
                final Context context = itemView.getContext();
                return g_2.p(context, 12);
            }
        }
    );

    private int getDp12() {
        return ((Number) dp12Delegate.getValue()).intValue();
    }

    public PreviewBatchViewHolder(@NotNull final r_2 binding) {
        super(binding.a);
        this.binding = binding;
    }

    /**
     * Bind views with photo.
     */
    public final void bind(
        @NotNull final BatchImage image,
        @NotNull final Function1<? super Integer, Unit> selectPhoto,
        @NotNull final Function1<? super Integer, Unit> retry,
        final int imageSize
    ) {
        binding.b.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
        binding.f.setClipToOutline(true);
        binding.d.setProgress(image.getProgress());
        b_2.d(binding.d, !image.getLoaded() && !image.getError(), 0L, 2);
        binding.f.setVisibility(!image.getLoaded() ? View.VISIBLE : View.GONE);
        binding.c.setSelected(image.getSelected());
        binding.b.setOnClickListener(
            view -> {
                // Taps are ignored unless the image from the last bind is loaded. The position is
                // read at tap time, so it follows later moves.
                if (image.getLoaded()) {
                    selectPhoto.invoke(getLayoutPosition());
                }
            }
        );
        binding.e.setOnClickListener(view -> handleRetry(retry, this, view));
        // && binds tighter than ||, so retry shows when the image is loaded with no processed
        // file, or on error. Example: loaded true, processedFile null, error false shows it;
        // loaded false, error false hides it.
        showRetry(image.getLoaded() && image.getProcessedFile() == null || image.getError());
        // The request is sized to imageSize on both sides and center-cropped before the corners
        // are rounded by getDp12().
        com.bumptech.glide.Glide
            .with(binding.a.getContext())
            .load(image.getOriginalUri())
            .apply(new com.bumptech.glide.request.RequestOptions().override(imageSize, imageSize))
            .transform(
                new MultiTransformation<>(
                    new Transformation[] {new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(getDp12())}
                ),
                true
            )
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.a)
            .into(binding.b);
    }

    private static final void handleRetry(
        @NotNull final Function1 retry,
        @NotNull final PreviewBatchViewHolder holder,
        View view
    ) {
        // The position is read at click time, and the retry controls hide at once rather than
        // waiting for the next bind.
        retry.invoke(holder.getLayoutPosition());
        holder.showRetry(false);
    }

    private final void showRetry(boolean visible) {
        b_2.d(binding.f, visible, 0L, 2);
        b_2.d(binding.e, visible, 0L, 2);
    }
}
