/*
 * Gives typed access to the dialog_ads layout: a ConstraintLayout root, two ConstraintLayout
 * buttons, a close Button, a preview image and four text views. inflate() creates the view tree
 * and passes it to bind(). bind() looks up the eight children by id in a fixed order and builds
 * the binding only when every one is found. At the first missing child it stops and throws
 * NullPointerException naming that child's resource.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

public final class DialogAdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAds;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final ConstraintLayout btnPro;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextView labelAds;

  @NonNull
  public final TextView labelPro;

  @NonNull
  public final TextView textAds;

  @NonNull
  public final TextView textPro;

  private DialogAdsBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout btnAds,
      @NonNull Button btnClose, @NonNull ConstraintLayout btnPro, @NonNull ImageView imagePreview,
      @NonNull TextView labelAds, @NonNull TextView labelPro, @NonNull TextView textAds,
      @NonNull TextView textPro) {
    this.rootView = rootView;
    this.btnAds = btnAds;
    this.btnClose = btnClose;
    this.btnPro = btnPro;
    this.imagePreview = imagePreview;
    this.labelAds = labelAds;
    this.labelPro = labelPro;
    this.textAds = textAds;
    this.textPro = textPro;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root comes back unattached, and the layout_ attributes on its root
    // element are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the explicit addView below, so the parent is only consulted for
    // layout params here. A true flag with a null parent ends in NullPointerException.
    View root = inflater.inflate(R.layout.dialog_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id that
    // failed. For example, if btn_ads is found but btn_close is not, id equals R.id.btn_close when
    // the error path runs, and the later lookups are never tried.
    missingId: {
      id = R.id.btn_ads;
      ConstraintLayout btnAds = ViewBindings.findChildViewById(rootView, id);
      if (btnAds == null) {
        break missingId;
      }

      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_pro;
      ConstraintLayout btnPro = ViewBindings.findChildViewById(rootView, id);
      if (btnPro == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.label_ads;
      TextView labelAds = ViewBindings.findChildViewById(rootView, id);
      if (labelAds == null) {
        break missingId;
      }

      id = R.id.label_pro;
      TextView labelPro = ViewBindings.findChildViewById(rootView, id);
      if (labelPro == null) {
        break missingId;
      }

      id = R.id.text_ads;
      TextView textAds = ViewBindings.findChildViewById(rootView, id);
      if (textAds == null) {
        break missingId;
      }

      id = R.id.text_pro;
      TextView textPro = ViewBindings.findChildViewById(rootView, id);
      if (textPro == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed. The root is cast to ConstraintLayout, so a
      // different root type throws ClassCastException here.
      return new DialogAdsBinding((ConstraintLayout) rootView, btnAds, btnClose, btnPro,
          imagePreview, labelAds, labelPro, textAds, textPro);
    }
    // Turns the numeric id into its resource name, in the package:id/entry form, so the exception
    // names the view. An id unknown to the Resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
