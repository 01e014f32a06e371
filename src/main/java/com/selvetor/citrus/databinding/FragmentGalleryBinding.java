/*
 * Binds the views of the fragment_gallery layout to typed fields so callers reach them without
 * their own id lookups. Either inflate overload creates the layout and passes its root to bind.
 * bind looks up thirteen required views by id in a fixed order and builds the binding only when it
 * finds all of them; otherwise it throws, naming the first one not found. Every field is final and
 * set once by the private constructor, so a binding never changes after bind returns it.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

import com.selvetor.citrus.R;

public final class FragmentGalleryBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; bind casts the given root to ConstraintLayout,
   * so a layout with another root type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCamera;

  /**
   * Typed TextView rather than Button, so only TextView members are available on it.
   */
  @NonNull
  public final TextView btnFolder;

  @NonNull
  public final Button btnPermission;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to every view it
   * references.
   */
  @NonNull
  public final Group groupPermission;

  @NonNull
  public final TextView labelMessage;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final FrameLayout layoutBanner;

  /**
   * Keeps pointing at the stub even after the stub is inflated, because ViewStub.inflate takes the
   * stub out of the hierarchy and returns the new view instead.
   */
  @NonNull
  public final ViewStub layoutBatch;

  @NonNull
  public final ConstraintLayout layoutToolbar;

  @NonNull
  public final RecyclerView listGallery;

  @NonNull
  public final FrameLayout overlayNavigation;

  /**
   * Private, so instances come only from bind, which checks each view before passing it in.
   */
  private FragmentGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull View background,
      @NonNull Button btnBack, @NonNull Button btnCamera, @NonNull TextView btnFolder,
      @NonNull Button btnPermission, @NonNull Group groupPermission, @NonNull TextView labelMessage,
      @NonNull TextView labelTitle, @NonNull FrameLayout layoutBanner,
      @NonNull ViewStub layoutBatch, @NonNull ConstraintLayout layoutToolbar,
      @NonNull RecyclerView listGallery, @NonNull FrameLayout overlayNavigation) {
    this.rootView = rootView;
    this.background = background;
    this.btnBack = btnBack;
    this.btnCamera = btnCamera;
    this.btnFolder = btnFolder;
    this.btnPermission = btnPermission;
    this.groupPermission = groupPermission;
    this.labelMessage = labelMessage;
    this.labelTitle = labelTitle;
    this.layoutBanner = layoutBanner;
    this.layoutBatch = layoutBatch;
    this.layoutToolbar = layoutToolbar;
    this.listGallery = listGallery;
    this.overlayNavigation = overlayNavigation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done by addView below, so attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGalleryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first is reported;
      // with both background and list_gallery absent, the message names background.
      id = R.id.background;
      // findChildViewById searches below rootView and returns null when nothing matches; its
      // generic result is cast to the variable's type, so a view of the wrong class fails with a
      // ClassCastException.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn_back;
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_camera;
      Button btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_folder;
      TextView btnFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnFolder == null) {
        break missingId;
      }

      id = R.id.btn_permission;
      Button btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.group_permission;
      Group groupPermission = ViewBindings.findChildViewById(rootView, id);
      if (groupPermission == null) {
        break missingId;
      }

      id = R.id.label_message;
      TextView labelMessage = ViewBindings.findChildViewById(rootView, id);
      if (labelMessage == null) {
        break missingId;
      }

      id = R.id.label_title;
      TextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_batch;
      ViewStub layoutBatch = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatch == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      ConstraintLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.list_gallery;
      RecyclerView listGallery = ViewBindings.findChildViewById(rootView, id);
      if (listGallery == null) {
        break missingId;
      }

      id = R.id.overlay_navigation;
      FrameLayout overlayNavigation = ViewBindings.findChildViewById(rootView, id);
      if (overlayNavigation == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups found a view.
      return new FragmentGalleryBinding((ConstraintLayout) rootView, background, btnBack, btnCamera,
          btnFolder, btnPermission, groupPermission, labelMessage, labelTitle, layoutBanner,
          layoutBatch, layoutToolbar, listGallery, overlayNavigation);
    }
    // Yields the full name, e.g. "com.selvetor.citrus:id/list_gallery", so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
