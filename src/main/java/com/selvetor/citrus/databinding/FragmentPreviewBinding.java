/*
 * Binds the views of the fragment_preview layout to typed fields so callers skip their own
 * lookups. Each inflate overload inflates the layout and hands its root to bind. bind finds eleven
 * required views by id in a fixed order and constructs the binding only if all exist; otherwise it
 * throws a NullPointerException naming the first missing id. The private constructor sets every
 * final field once.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.selvetor.citrus.R;
import com.selvetor.citrus.ui.widget.splitimageview.SplitImageView;

public final class FragmentPreviewBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; the cast in bind means a root of any other type fails
   * with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnShare;

  @NonNull
  public final Button btnSubscription;

  /**
   * A ConstraintLayout Group has no children of its own; its visibility is applied to every view
   * it references.
   */
  @NonNull
  public final Group groupProcessing;

  @NonNull
  public final FrameLayout layoutBanner;

  @NonNull
  public final RecyclerView listPreview;

  /**
   * Typed as plain View, as is previewBackground, so only View members are available on them.
   */
  @NonNull
  public final View overlayProcessing;

  @NonNull
  public final View previewBackground;

  /**
   * The Material progress bar class; the view under progress_processing must be of this class for
   * the lookup's cast to succeed.
   */
  @NonNull
  public final LinearProgressIndicator progressProcessing;

  /**
   * The app's own widget class, so the layout has to use it under split_view.
   */
  @NonNull
  public final SplitImageView splitView;

  @NonNull
  public final TextView textProcessing;

  private FragmentPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnShare, @NonNull Button btnSubscription, @NonNull Group groupProcessing,
      @NonNull FrameLayout layoutBanner, @NonNull RecyclerView listPreview,
      @NonNull View overlayProcessing, @NonNull View previewBackground,
      @NonNull LinearProgressIndicator progressProcessing, @NonNull SplitImageView splitView,
      @NonNull TextView textProcessing) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShare = btnShare;
    this.btnSubscription = btnSubscription;
    this.groupProcessing = groupProcessing;
    this.layoutBanner = layoutBanner;
    this.listPreview = listPreview;
    this.overlayProcessing = overlayProcessing;
    this.previewBackground = previewBackground;
    this.progressProcessing = progressProcessing;
    this.splitView = splitView;
    this.textProcessing = textProcessing;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is left to addView below, and
    // attachToParent true with a null parent throws a NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPreviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so only the first missing view is reported; with both btn_share
      // and text_processing absent, the message names btn_share.
      id = R.id.btn_back;
      // findChildViewById returns null when no view below rootView has this id; its generic result
      // is cast to Button, so a view of another class fails with a ClassCastException.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_share;
      Button btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btn_subscription;
      Button btnSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscription == null) {
        break missingId;
      }

      id = R.id.group_processing;
      Group groupProcessing = ViewBindings.findChildViewById(rootView, id);
      if (groupProcessing == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.list_preview;
      RecyclerView listPreview = ViewBindings.findChildViewById(rootView, id);
      if (listPreview == null) {
        break missingId;
      }

      id = R.id.overlay_processing;
      View overlayProcessing = ViewBindings.findChildViewById(rootView, id);
      if (overlayProcessing == null) {
        break missingId;
      }

      id = R.id.preview_background;
      View previewBackground = ViewBindings.findChildViewById(rootView, id);
      if (previewBackground == null) {
        break missingId;
      }

      id = R.id.progress_processing;
      LinearProgressIndicator progressProcessing = ViewBindings.findChildViewById(rootView, id);
      if (progressProcessing == null) {
        break missingId;
      }

      id = R.id.split_view;
      SplitImageView splitView = ViewBindings.findChildViewById(rootView, id);
      if (splitView == null) {
        break missingId;
      }

      id = R.id.text_processing;
      TextView textProcessing = ViewBindings.findChildViewById(rootView, id);
      if (textProcessing == null) {
        break missingId;
      }

      // Reached only when all eleven views were found.
      return new FragmentPreviewBinding((ConstraintLayout) rootView, btnBack, btnShare,
          btnSubscription, groupProcessing, layoutBanner, listPreview, overlayProcessing,
          previewBackground, progressProcessing, splitView, textProcessing);
    }
    // Resolves the id to its full name, e.g. "com.selvetor.citrus:id/split_view", for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
