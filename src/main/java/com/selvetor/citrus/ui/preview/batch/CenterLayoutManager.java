/*
 * Lays out a RecyclerView linearly like its parent class, but changes smooth scrolling so the
 * target item ends centered in the visible area rather than aligned to an edge.
 * smoothScrollToPosition builds a CenterSmoothScroller for the requested position and starts it.
 * Once the target view is laid out, RecyclerView asks that scroller's calculateDtToFit for the
 * distance to move it.
 */
package com.selvetor.citrus.ui.preview.batch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

import org.jetbrains.annotations.NotNull;

/**
 * LayoutManager that centers the target item when smooth scrolling.
 */
public final class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(final Context context) {
        super(context);
    }

    public CenterLayoutManager(
        final Context context,
        final int orientation,
        final boolean reverseLayout
    ) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(
        final Context context,
        final AttributeSet attrs,
        final int defStyleAttr,
        final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(
        @NotNull final RecyclerView recyclerView,
        @NotNull final RecyclerView.State state,
        final int position
    ) {
        final RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public static final class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(final Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(
            final int viewStart,
            final int viewEnd,
            final int boxStart,
            final int boxEnd,
            final int snapPreference
        ) {
            // Returns the box center minus the view center and ignores snapPreference. Example: a
            // box of 0..1000 has center 500 and a view of 700..900 has center 800, giving -300, so
            // the view moves 300 toward the start. Odd spans round down through integer division.
            return (boxStart + (boxEnd - boxStart) / 2)
                - (viewStart + (viewEnd - viewStart) / 2);
        }
    }
}
