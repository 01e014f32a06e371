/*
 * Binds the item_preview_image layout: a FrameLayout root holding a retry button image, the main
 * image and a progress bar. inflate creates the views and passes the root to bind. bind looks up
 * each child by id in turn and returns a binding with all three set, or throws a
 * NullPointerException naming the first id it could not find.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.item_preview_image. bind fills all three fields or throws.
 */
public final class ItemPreviewImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnRetry;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar progress;

  private ItemPreviewImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnRetry, @NonNull ImageView image, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.image = image;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; addView below does the
    // attaching, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_preview_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order btn_retry, image, progress decides which name the error reports. For
      // example, a layout missing both image and progress reports image.
      id = R.id.btn_retry;
      ImageView btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ItemPreviewImageBinding((FrameLayout) rootView, btnRetry, image, progress);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
