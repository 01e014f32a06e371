package com.selvetor.citrus.ui.preview.batch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import e.g_2;

import g3.d_2;
import g3.h_2;

import ha.e_2;
import ha.f_2;
import ha.p_2;

import m9.r_2;

import org.jetbrains.annotations.NotNull;

import p3.u_2;

import p9.b_2;

import sa.a_2;
import sa.l_2;

/**
 * View holder for a {@link PreviewBatchAdapter}.
 */
public final class PreviewBatchViewHolder extends RecyclerView.d0_2 {

    private final r_2 binding;

    private final e_2 dp12Delegate = f_2.b(
        new a_2<Integer>() {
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
        @NotNull final l_2<? super Integer, p_2> selectPhoto,
        @NotNull final l_2<? super Integer, p_2> retry,
        final int imageSize
    ) {
        // The image view is square, imageSize per side, matching the size requested from the image
        // load below.
        binding.b.setLayoutParams(new ViewGroup.LayoutParams(imageSize, imageSize));
        binding.f.setClipToOutline(true);
        binding.d.setProgress(image.getProgress());
        // The progress bar is shown only while the image is loading and has no error.
        b_2.d(binding.d, !image.getLoaded() && !image.getError(), 0L, 2);
        binding.f.setVisibility(!image.getLoaded() ? View.VISIBLE : View.GONE);
        binding.c.setSelected(image.getSelected());
        binding.b.setOnClickListener(
            view -> {
                // Clicks do nothing until the image is loaded. The position is read at click time,
                // so it stays correct after items move.
                if (image.getLoaded()) {
                    selectPhoto.invoke(getLayoutPosition());
                }
            }
        );
        binding.e.setOnClickListener(view -> handleRetry(retry, this, view));
        // && binds tighter than ||. Retry shows when the image is loaded without a processed file,
        // or whenever it has an error.
        showRetry(image.getLoaded() && image.getProcessedFile() == null || image.getError());
        com.bumptech.glide.b_2
            .e(binding.a.getContext())
            .j(image.getOriginalUri())
            .b(new y3.f_2().j(imageSize, imageSize))
            .q(
                new d_2<>(
                    new h_2[] {new p3.h_2(), new u_2(getDp12())}
                ),
                true
            )
            .g(i3.k_2.a)
            .C(binding.b);
    }

    private static final void handleRetry(
        @NotNull final l_2 retry,
        @NotNull final PreviewBatchViewHolder holder,
        View view
    ) {
        retry.invoke(holder.getLayoutPosition());
        // Retry is hidden right after invoking. Only the next bind can show it again.
        holder.showRetry(false);
    }

    private final void showRetry(boolean visible) {
        b_2.d(binding.f, visible, 0L, 2);
        b_2.d(binding.e, visible, 0L, 2);
    }
}
