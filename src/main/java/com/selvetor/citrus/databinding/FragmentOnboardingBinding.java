/*
 * Binds the three required views of the fragment_onboarding layout to typed fields. inflate
 * creates the layout and passes it to bind. bind finds the views in a fixed order and throws a
 * NullPointerException naming the first missing id.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;
import com.selvetor.citrus.ui.widget.splitimageview.SplitImageView;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnProceed;

  @NonNull
  public final TextView label;

  /**
   * SplitImageView is the app's own widget class, so the view under split_view has to be of that
   * class for the lookup's cast to succeed.
   */
  @NonNull
  public final SplitImageView splitView;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnProceed, @NonNull TextView label, @NonNull SplitImageView splitView) {
    this.rootView = rootView;
    this.btnProceed = btnProceed;
    this.label = label;
    this.splitView = splitView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root; attaching goes through addView below,
    // which throws a NullPointerException if parent is null and attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // With both btn_proceed and label missing, the message names btn_proceed, since it is
      // checked first.
      id = R.id.btn_proceed;
      Button btnProceed = ViewBindings.findChildViewById(rootView, id);
      if (btnProceed == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.split_view;
      SplitImageView splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the layout's root is not a ConstraintLayout.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, btnProceed, label,
          splitView);
    }
    // getResourceName gives the id as "package:type/entry", e.g.
    // "com.selvetor.citrus:id/split_view", so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
