/*
 * Binds the views of the fragment_share layout to typed fields. Both inflate overloads end in
 * bind. bind looks up twelve required views by id in a fixed order and builds the binding only if
 * none is missing; otherwise it throws a NullPointerException naming the first id it could not
 * find. Every field is final and set once by the private constructor.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

public final class FragmentShareBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; bind casts the root to ConstraintLayout, so any other
   * root type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBack;

  @NonNull
  public final Button btnFacebook;

  @NonNull
  public final Button btnHome;

  @NonNull
  public final Button btnInstagram;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final Button btnWhatsapp;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final FrameLayout layoutBanner;

  /**
   * A nested ConstraintLayout inside the root; the lookups search the whole tree below rootView,
   * so views placed inside it can still be found by id.
   */
  @NonNull
  public final ConstraintLayout layoutButtons;

  @NonNull
  public final RecyclerView listShare;

  @NonNull
  public final FrameLayout overlayNavigation;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so bind, after finding every view, is the only way to get an instance.
   */
  private FragmentShareBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnBack,
      @NonNull Button btnFacebook, @NonNull Button btnHome, @NonNull Button btnInstagram,
      @NonNull Button btnMore, @NonNull Button btnWhatsapp, @NonNull ImageView imageShare,
      @NonNull FrameLayout layoutBanner, @NonNull ConstraintLayout layoutButtons,
      @NonNull RecyclerView listShare, @NonNull FrameLayout overlayNavigation,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFacebook = btnFacebook;
    this.btnHome = btnHome;
    this.btnInstagram = btnInstagram;
    this.btnMore = btnMore;
    this.btnWhatsapp = btnWhatsapp;
    this.imageShare = imageShare;
    this.layoutBanner = layoutBanner;
    this.layoutButtons = layoutButtons;
    this.listShare = listShare;
    this.overlayNavigation = overlayNavigation;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens through addView, which throws a
    // NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order decides the reported id: with btn_back and text_title both missing, id
      // still holds btn_back at the break.
      id = R.id.btn_back;
      // findChildViewById returns null when no view below rootView carries the id; its result is
      // cast to the variable's type.
      Button btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      Button btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btn_home;
      Button btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btn_instagram;
      Button btnInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnInstagram == null) {
        break missingId;
      }

      id = R.id.btn_more;
      Button btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_whatsapp;
      Button btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.image_share;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.layout_banner;
      FrameLayout layoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (layoutBanner == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      ConstraintLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.list_share;
      RecyclerView listShare = ViewBindings.findChildViewById(rootView, id);
      if (listShare == null) {
        break missingId;
      }

      id = R.id.overlay_navigation;
      FrameLayout overlayNavigation = ViewBindings.findChildViewById(rootView, id);
      if (overlayNavigation == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Runs only after all twelve lookups succeed.
      return new FragmentShareBinding((ConstraintLayout) rootView, btnBack, btnFacebook, btnHome,
          btnInstagram, btnMore, btnWhatsapp, imageShare, layoutBanner, layoutButtons, listShare,
          overlayNavigation, textTitle);
    }
    // Full resource name for the message, e.g. "com.selvetor.citrus:id/btn_more".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
