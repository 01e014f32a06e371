/*
 * Binds the two required views of the item_batch_image layout, btn_exclude and image, to typed
 * fields. inflate creates the layout and passes its root to bind. bind finds both views in order
 * and throws a NullPointerException naming the first missing id.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

public final class ItemBatchImageBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, so a layout with another root type fails with a
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnExclude;

  @NonNull
  public final ImageView image;

  private ItemBatchImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnExclude,
      @NonNull ImageView image) {
    this.rootView = rootView;
    this.btnExclude = btnExclude;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView, which throws a
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.item_batch_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so if both views are missing the message names btn_exclude.
      id = R.id.btn_exclude;
      ImageView btnExclude = ViewBindings.findChildViewById(rootView, id);
      if (btnExclude == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Reached only when both lookups found a view.
      return new ItemBatchImageBinding((FrameLayout) rootView, btnExclude, image);
    }
    // Names the first missing id, e.g. "com.selvetor.citrus:id/image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
