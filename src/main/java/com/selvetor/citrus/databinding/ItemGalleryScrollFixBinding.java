/*
 * Wraps the item_gallery_scroll_fix layout, a single root View with no child views tracked by the
 * binding. Both inflate overloads route through bind, which rejects only a null root, so a view of
 * any type is accepted.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.item_gallery_scroll_fix: the root view alone.
 */
public final class ItemGalleryScrollFixBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemGalleryScrollFixBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryScrollFixBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryScrollFixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params to the inflated root without attaching it, and addView
    // attaches it afterwards; this requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_gallery_scroll_fix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryScrollFixBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ItemGalleryScrollFixBinding((View) rootView);
  }
}
