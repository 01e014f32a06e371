/*
 * Wraps the inflated item_batch_placeholder layout, whose root is itself a TextView, so the
 * binding keeps only that view. Both inflate overloads end in bind, which casts the root to
 * TextView; a root of any other type throws ClassCastException.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.item_batch_placeholder: the root TextView alone.
 */
public final class ItemBatchPlaceholderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemBatchPlaceholderBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBatchPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBatchPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can build matching layout params, and attaching is done
    // by addView below. That means parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_batch_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBatchPlaceholderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemBatchPlaceholderBinding((TextView) rootView);
  }
}
