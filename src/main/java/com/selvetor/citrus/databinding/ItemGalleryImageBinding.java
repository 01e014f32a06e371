/*
 * Binds the item_gallery_image layout, whose root is a SquareFrameLayout holding a status icon and
 * a preview image. inflate builds the views and passes the root to bind, which finds both children
 * by id. It returns a binding only when both are present; otherwise it throws with the resource
 * name of the missing id.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;
import com.selvetor.citrus.ui.widget.SquareFrameLayout;

/**
 * Views of R.layout.item_gallery_image. bind fills both fields or throws.
 */
public final class ItemGalleryImageBinding implements ViewBinding {
  @NonNull
  private final SquareFrameLayout rootView;

  @NonNull
  public final ImageView iconStatus;

  @NonNull
  public final ImageView imagePreview;

  private ItemGalleryImageBinding(@NonNull SquareFrameLayout rootView, @NonNull ImageView iconStatus, @NonNull ImageView imagePreview) {
    this.rootView = rootView;
    this.iconStatus = iconStatus;
    this.imagePreview = imagePreview;
  }

  @Override
  @NonNull
  public SquareFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGalleryImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent lets it resolve layout params, while attaching happens
    // separately through addView, so a null parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.item_gallery_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGalleryImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.icon_status;
      ImageView iconStatus = ViewBindings.findChildViewById(rootView, id);
      if (iconStatus == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      // The root is cast without a check, so a root of any type other than SquareFrameLayout
      // throws ClassCastException here even when both children are found.
      return new ItemGalleryImageBinding((SquareFrameLayout) rootView, iconStatus, imagePreview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
