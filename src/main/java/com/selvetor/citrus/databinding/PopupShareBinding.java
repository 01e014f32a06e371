/*
 * Binds the popup_share layout: a LinearLayout root with a share button, a share-all button and a
 * progress bar. inflate builds the views and hands the root to bind. bind looks up each child by
 * id and returns a binding with all three set, or throws a NullPointerException carrying the
 * resource name of the first missing one.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.popup_share. bind fills all three fields or throws.
 */
public final class PopupShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Button btnShareAll;

  @NonNull
  public final ProgressBar progress;

  private PopupShareBinding(@NonNull LinearLayout rootView, @NonNull Button btnShare, @NonNull Button btnShareAll, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.btnShareAll = btnShareAll;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attaching is done by addView after that, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups go btn_share, btn_share_all, progress. If btn_share_all and progress were both
      // missing, the message would name btn_share_all.
      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_share_all;
      Button btnShareAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShareAll == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new PopupShareBinding((LinearLayout) rootView, btnShare, btnShareAll, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
