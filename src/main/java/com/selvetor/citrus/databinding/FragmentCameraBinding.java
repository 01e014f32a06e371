/*
 * Gives typed access to the fragment_camera layout. It holds a CameraX PreviewView with a bounds
 * view, back, camera, flash, permission and shutter buttons, two constraint Groups and two labels,
 * all under a ConstraintLayout root. inflate() creates the view tree and bind() resolves all
 * eleven children in a fixed order. The binding is returned only if each one is found, and
 * otherwise the first missing id is reported by name in a NullPointerException.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.selvetor.citrus.R;

public final class FragmentCameraBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View boundsPreview;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnCamera;

  @NonNull
  public final MaterialButton btnFlash;

  @NonNull
  public final Button btnPermission;

  @NonNull
  public final ImageButton btnShutter;

  @NonNull
  public final Group groupCamera;

  @NonNull
  public final Group groupPermission;

  @NonNull
  public final TextView labelMessage;

  @NonNull
  public final TextView labelTitle;

  @NonNull
  public final PreviewView preview;

  private FragmentCameraBinding(@NonNull ConstraintLayout rootView, @NonNull View boundsPreview,
      @NonNull Button btnBack, @NonNull Button btnCamera, @NonNull MaterialButton btnFlash,
      @NonNull Button btnPermission, @NonNull ImageButton btnShutter, @NonNull Group groupCamera,
      @NonNull Group groupPermission, @NonNull TextView labelMessage, @NonNull TextView labelTitle,
      @NonNull PreviewView preview) {
    this.rootView = rootView;
    this.boundsPreview = boundsPreview;
    this.btnBack = btnBack;
    this.btnCamera = btnCamera;
    this.btnFlash = btnFlash;
    this.btnPermission = btnPermission;
    this.btnShutter = btnShutter;
    this.groupCamera = groupCamera;
    this.groupPermission = groupPermission;
    this.labelMessage = labelMessage;
    this.labelTitle = labelTitle;
    this.preview = preview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is returned unattached and root-level layout_
    // attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, and the explicit addView below needs a non-null
    // parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Lookups stop at the first absent child with id holding its id. For example, if btn_flash is
    // missing after bounds_preview, btn_back and btn_camera were found, id is R.id.btn_flash, and
    // the remaining seven views are never searched.
    missingId: {
      id = R.id.bounds_preview;
      // Typed as plain View, so any view class under bounds_preview is accepted.
      View boundsPreview = ViewBindings.findChildViewById(rootView, id);
      if (boundsPreview == null) {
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

      id = R.id.btn_flash;
      // The assignment checks for MaterialButton, so a plain Button under btn_flash passes the
      // null test but throws ClassCastException.
      MaterialButton btnFlash = ViewBindings.findChildViewById(rootView, id);
      if (btnFlash == null) {
        break missingId;
      }

      id = R.id.btn_permission;
      Button btnPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnPermission == null) {
        break missingId;
      }

      id = R.id.btn_shutter;
      ImageButton btnShutter = ViewBindings.findChildViewById(rootView, id);
      if (btnShutter == null) {
        break missingId;
      }

      id = R.id.group_camera;
      // The Group is only required to exist here. Which views it covers is defined by its
      // referenced ids in the layout, not by this binding.
      Group groupCamera = ViewBindings.findChildViewById(rootView, id);
      if (groupCamera == null) {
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

      id = R.id.preview;
      // preview is the last lookup, so reaching the return below means all eleven views were
      // present.
      PreviewView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, and a root of another type throws ClassCastException
      // at this point.
      return new FragmentCameraBinding((ConstraintLayout) rootView, boundsPreview, btnBack,
          btnCamera, btnFlash, btnPermission, btnShutter, groupCamera, groupPermission,
          labelMessage, labelTitle, preview);
    }
    // Converts the failing id into its resource name so the exception states which camera view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
