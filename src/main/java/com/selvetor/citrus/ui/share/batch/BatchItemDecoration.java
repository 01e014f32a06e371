/*
 * Adds spacing around items in the share batch list, alternating between even and odd adapter
 * positions.
 */
package com.selvetor.citrus.ui.share.batch;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import e.g_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BatchItemDecoration extends RecyclerView.ItemDecoration {
   private final int spaceInDp;

   public BatchItemDecoration(Context context, int spaceInDp) {
      super();
      Intrinsics.checkNotNullParameter(context, "context");
      // The value returned by g_2.p for this context and spacing, not the raw argument, is what
      // all offsets use.
      this.spaceInDp = g_2.p(context, spaceInDp);
   }

   // Default-argument constructor: falls back to 16 dp when the spacing was not given
   public BatchItemDecoration(Context context, int spaceInDp, int defaultsMask, DefaultConstructorMarker marker) {
      // Bit value 2 in defaultsMask marks spaceInDp as omitted; other bits have no effect here.
      this(context, (defaultsMask & 2) != 0 ? 16 : spaceInDp);
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      Intrinsics.checkNotNullParameter(outRect, "outRect");
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(parent, "parent");
      Intrinsics.checkNotNullParameter(state, "state");
      // Even positions get full space on the left and half on the right, odd ones the reverse, so
      // in a two-per-row layout the inner gap adds up to about the outer gaps: a space of 32 gives
      // 32 | 16+16 | 32, while 33 gives 33 | 16+16 | 33 due to integer division. A view with no
      // adapter position (-1) falls to the odd branch since -1 % 2 is -1.
      if (parent.getChildAdapterPosition(view) % 2 == 0) {
         outRect.top = spaceInDp;
         outRect.left = spaceInDp;
         outRect.right = spaceInDp / 2;
         outRect.bottom = 0;
      } else {
         outRect.top = spaceInDp;
         outRect.left = spaceInDp / 2;
         outRect.right = spaceInDp;
         outRect.bottom = 0;
      }

   }
}
