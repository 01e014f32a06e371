/*
 * Wraps the inflated item_share_image layout, whose root is a single ImageView, so the binding
 * holds only that view. Both inflate overloads finish in bind, which casts the root to ImageView;
 * any other root type throws ClassCastException.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.item_share_image: the root ImageView alone.
 */
public final class ItemShareImageBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ItemShareImageBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShareImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShareImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout params that suit the parent, and
    // attaching is done by addView after that. This needs parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_share_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShareImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemShareImageBinding((ImageView) rootView);
  }
}
