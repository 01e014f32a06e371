/*
 * Binds the layout_gallery_batch layout: a ConstraintLayout root with back and next buttons, a
 * RecyclerView list and a count text. inflate builds the views and gives the root to bind. bind
 * resolves each child by id in a fixed order and returns a binding only when all four are found;
 * otherwise it throws a NullPointerException with the resource name of the first missing view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

/**
 * Views of R.layout.layout_gallery_batch. bind fills all four fields or throws.
 */
public final class LayoutGalleryBatchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final RecyclerView listBatch;

  @NonNull
  public final TextView textCount;

  private LayoutGalleryBatchBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack, @NonNull Button btnNext, @NonNull RecyclerView listBatch, @NonNull TextView textCount) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnNext = btnNext;
    this.listBatch = listBatch;
    this.textCount = textCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGalleryBatchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGalleryBatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here; the root is attached afterwards by
    // addView, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.layout_gallery_batch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGalleryBatchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run as btn_back, btn_next, list_batch, text_count. A layout lacking both list_batch
      // and text_count therefore reports list_batch, since the block is left at the first failure.
      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.list_batch;
      RecyclerView listBatch = ViewBindings.findChildViewById(rootView, id);
      if (listBatch == null) {
        break missingId;
      }

      id = R.id.text_count;
      TextView textCount = ViewBindings.findChildViewById(rootView, id);
      if (textCount == null) {
        break missingId;
      }

      // The root is cast unchecked to ConstraintLayout, so a root of another type throws
      // ClassCastException even when all four children exist.
      return new LayoutGalleryBatchBinding((ConstraintLayout) rootView, btnBack, btnNext, listBatch, textCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
