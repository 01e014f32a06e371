/*
 * Binds the activity_app layout, whose root view is itself the FrameLayout the code needs. For
 * that reason bind() casts the root instead of searching for children, and the same FrameLayout
 * object is exposed both through getRoot() and through layoutApp. Both inflate overloads end in
 * bind().
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.R;

public final class ActivityAppBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutApp;

  private ActivityAppBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutApp) {
    this.rootView = rootView;
    this.layoutApp = layoutApp;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes are not applied, since the
    // inflater has no parent to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added by hand below. If
    // attachToParent is true while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and layoutApp refer to the same object. A root that is not a FrameLayout fails this
    // cast with ClassCastException.
    FrameLayout layoutApp = (FrameLayout) rootView;

    return new ActivityAppBinding((FrameLayout) rootView, layoutApp);
  }
}
