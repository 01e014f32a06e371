/*
 * Binds the views of the fragment_home layout to typed fields. Both inflate overloads end in bind.
 * bind looks up eight required views by id in a fixed order and constructs the binding only when
 * every one is present; otherwise it throws a NullPointerException naming the first missing id.
 * All fields are final and assigned once in the private constructor.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts the root to ConstraintLayout, so any other
   * root type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBatch;

  @NonNull
  public final Button btnEnhance;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final Button btnSubscription;

  @NonNull
  public final TextView label;

  @NonNull
  public final FrameLayout layoutBanner;

  @NonNull
  public final TextView proLabel;

  /**
   * Typed as plain View, so callers get only View members on it.
   */
  @NonNull
  public final View spaceNavigation;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBatch,
      @NonNull Button btnEnhance, @NonNull Button btnSettings, @NonNull Button btnSubscription,
      @NonNull TextView label, @NonNull FrameLayout layoutBanner, @NonNull TextView proLabel,
      @NonNull View spaceNavigation) {
    this.rootView = rootView;
    this.btnBatch = btnBatch;
    this.btnEnhance = btnEnhance;
    this.btnSettings = btnSettings;
    this.btnSubscription = btnSubscription;
    this.label = label;
    this.layoutBanner = layoutBanner;
    this.proLabel = proLabel;
    this.spaceNavigation = spaceNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout params from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached; the parent only supplies layout params. Attaching happens
    // through addView, which throws a NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order sets which id is reported when several are missing: with btn_batch and pro_label
      // both absent, id still holds btn_batch at the break.
      id = R.id.btn_batch;
      // findChildViewById returns null when no view below rootView has the id; the result is cast
      // to the variable's type.
      Button btnBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnBatch == null) {
        break missingId;
      }

      id = R.id.btn_enhance;
      Button btnEnhance = ViewBindings.findChildViewById(rootView, id);
      if (btnEnhance == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      Button btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_subscription;
      Button btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.pro_label;
      TextView proLabel = ViewBindings.findChildViewById(rootView, id);
      if (proLabel == null) {
        break missingId;
      }

      id = R.id.space_navigation;
      View spaceNavigation = ViewBindings.findChildViewById(rootView, id);
      if (spaceNavigation == null) {
        break missingId;
      }

      // Runs only after all eight lookups succeed.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnBatch, btnEnhance, btnSettings,
          btnSubscription, label, layoutBanner, proLabel, spaceNavigation);
    }
    // getResourceName gives "package:type/entry", e.g. "com.selvetor.citrus:id/btn_batch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
