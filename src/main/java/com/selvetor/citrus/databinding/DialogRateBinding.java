/*
 * Gives typed access to the dialog_rate layout: a ConstraintLayout root holding a rate Button, two
 * images and a title and message text. inflate() produces the view tree and bind() resolves the
 * five children in order. bind() builds the binding only if every lookup succeeds, and otherwise
 * reports the first id it could not find as a NullPointerException.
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

public final class DialogRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnRate;

  @NonNull
  public final ImageView imageBurst;

  @NonNull
  public final ImageView imageStar;

  @NonNull
  public final TextView labelMessage;

  @NonNull
  public final TextView labelTitle;

  private DialogRateBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnRate,
      @NonNull ImageView imageBurst, @NonNull ImageView imageStar,
      @NonNull TextView labelMessage, @NonNull TextView labelTitle) {
    this.rootView = rootView;
    this.btnRate = btnRate;
    this.imageBurst = imageBurst;
    this.imageStar = imageStar;
    this.labelMessage = labelMessage;
    this.labelTitle = labelTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and no attachment. The caller is left to
    // place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself. When attachToParent is true the view is added
    // explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be named in the error.
    int id;
    // Lookups run in declaration order, and a null result jumps past the return with id naming the
    // failed view. If image_star is absent, for instance, id is R.id.image_star, and label_message
    // and label_title are not searched.
    missingId: {
      id = R.id.btn_rate;
      Button btnRate = ViewBindings.findChildViewById(rootView, id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.image_burst;
      // The generic lookup result is checked against ImageView on assignment, so a view of another
      // class under this id throws ClassCastException rather than breaking to the error path.
      ImageView imageBurst = ViewBindings.findChildViewById(rootView, id);
      if (imageBurst == null) {
        break missingId;
      }

      id = R.id.image_star;
      ImageView imageStar = ViewBindings.findChildViewById(rootView, id);
      if (imageStar == null) {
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

      // Only reached with all five views present. A root that is not a ConstraintLayout throws
      // ClassCastException on this cast.
      return new DialogRateBinding((ConstraintLayout) rootView, btnRate, imageBurst, imageStar,
          labelMessage, labelTitle);
    }
    // The resource name of the failing id is appended to the message so the error identifies
    // exactly which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
