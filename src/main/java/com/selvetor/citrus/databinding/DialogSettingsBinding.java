/*
 * Gives typed access to the dialog_settings layout: a LinearLayout root with four Buttons and a
 * privacy text view. The inflate overloads build the tree and defer to bind(). bind() finds each
 * child by id and builds the binding only when all five exist, and otherwise throws
 * NullPointerException carrying the first missing id's resource name.
 */
package com.selvetor.citrus.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvetor.citrus.R;

public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFeedback;

  @NonNull
  public final Button btnFollow;

  @NonNull
  public final Button btnReview;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final TextView textPrivacy;

  private DialogSettingsBinding(@NonNull LinearLayout rootView, @NonNull Button btnFeedback,
      @NonNull Button btnFollow, @NonNull Button btnReview, @NonNull Button btnSubscribe,
      @NonNull TextView textPrivacy) {
    this.rootView = rootView;
    this.btnFeedback = btnFeedback;
    this.btnFollow = btnFollow;
    this.btnReview = btnReview;
    this.btnSubscribe = btnSubscribe;
    this.textPrivacy = textPrivacy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is detached from any parent, and root-level layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The final argument is always false so that attaching stays under this method's control
    // through addView below. Requesting attachment with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // The block exits early at the first absent view, leaving its id in id. For instance, if
    // btn_review is missing, id is R.id.btn_review, and btn_subscribe and text_privacy are never
    // looked up.
    missingId: {
      id = R.id.btn_feedback;
      Button btnFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedback == null) {
        break missingId;
      }

      id = R.id.btn_follow;
      Button btnFollow = ViewBindings.findChildViewById(rootView, id);
      if (btnFollow == null) {
        break missingId;
      }

      id = R.id.btn_review;
      Button btnReview = ViewBindings.findChildViewById(rootView, id);
      if (btnReview == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.text_privacy;
      // The lookup result is assigned to TextView, so a view of an unrelated class with this id
      // causes ClassCastException instead of the missing-view error.
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The root must actually be a LinearLayout or this
      // cast throws ClassCastException.
      return new DialogSettingsBinding((LinearLayout) rootView, btnFeedback, btnFollow, btnReview,
          btnSubscribe, textPrivacy);
    }
    // Names the view resource whose lookup failed, so the exception message points to the exact id
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
