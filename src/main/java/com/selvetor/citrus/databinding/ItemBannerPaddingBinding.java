/*
 * Wraps the root of the item_banner_padding layout, which has no views bound by id, so the binding
 * holds only that root. inflate creates the layout and bind wraps whatever view it is given.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.R;

public final class ItemBannerPaddingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemBannerPaddingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBannerPaddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBannerPaddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView, which throws a
    // NullPointerException if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.item_banner_padding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBannerPaddingBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this is the only check; a null root gives a
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemBannerPaddingBinding(rootView);
  }
}
