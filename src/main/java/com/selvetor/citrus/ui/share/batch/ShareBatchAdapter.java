/*
 * Shows a list of ProcessedImage items as square tiles sized from the screen width. Each holder is
 * inflated from item_share_batch, whose root must be an ImageView, and binding hands the item to
 * ShareBatchViewHolder.
 */
package com.selvetor.citrus.ui.share.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvetor.citrus.R;
import com.selvetor.citrus.entity.ProcessedImage;

import e.g_2;

import java.util.List;
import java.util.Objects;

import m9.s_2;

import kotlin.jvm.internal.Intrinsics;

public final class ShareBatchAdapter extends RecyclerView.Adapter<ShareBatchViewHolder> {
   private List<ProcessedImage> items;

   public ShareBatchAdapter(List<ProcessedImage> items) {
      super();
      Intrinsics.checkNotNullParameter(items, "items");
      this.items = items;
   }

   public int getItemCount() {
      return items.size();
   }

   public void onBindViewHolder(ShareBatchViewHolder holder, int position) {
      Intrinsics.checkNotNullParameter(holder, "holder");
      int widthDivisor = 2;
      // Half the screen width in pixels; on a 1080-pixel-wide screen this is 540.
      int screenSize = holder.itemView.getResources().getDisplayMetrics().widthPixels / widthDivisor;
      Context context = holder.itemView.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "holder.itemView.context");
      int dp24 = 24;
      // The tile side is half the screen minus g_2.p(context, 24), so on that 540 example it is
      // 540 minus that value.
      int dimension = screenSize - g_2.p(context, dp24);
      ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
      // Changes the existing layout params in place to make the tile square; this relies on
      // itemView already having params, which it gets from being inflated with the parent.
      layoutParams.width = dimension;
      layoutParams.height = dimension;
      holder.bind((ProcessedImage)items.get(position));
   }

   public ShareBatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkNotNullParameter(parent, "parent");
      // Passing the parent with attachToRoot false gives the root layout params from the parent
      // without adding it yet.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_batch, parent, false);
      Objects.requireNonNull(view, "rootView");
      // The root is cast directly, so a different root type in the layout throws
      // ClassCastException; the same view is passed to both slots of s_2.
      ImageView imageView = (ImageView) view;
      s_2 binding = new s_2(imageView, imageView);
      return new ShareBatchViewHolder(binding);
   }
}
