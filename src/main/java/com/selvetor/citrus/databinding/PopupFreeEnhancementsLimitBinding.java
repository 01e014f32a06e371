/*
 * Binds the popup_free_enhancements_limit layout: a LinearLayout root with skip and subscribe
 * buttons and a timer text. inflate creates the views and passes the root to bind, which finds
 * each child by id in turn. It returns a binding with all three fields set, or throws a
 * NullPointerException naming the first id that is absent.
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

/**
 * Views of R.layout.popup_free_enhancements_limit. bind fills all three fields or throws.
 */
public final class PopupFreeEnhancementsLimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSkip;

  @NonNull
  public final Button btnSubscribe;

  @NonNull
  public final TextView timer;

  private PopupFreeEnhancementsLimitBinding(@NonNull LinearLayout rootView, @NonNull Button btnSkip, @NonNull Button btnSubscribe, @NonNull TextView timer) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.btnSubscribe = btnSubscribe;
    this.timer = timer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupFreeEnhancementsLimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupFreeEnhancementsLimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater produce fitting layout params without attaching the root;
    // addView attaches it afterwards, and a null parent there fails when attachToParent is true.
    View root = inflater.inflate(R.layout.popup_free_enhancements_limit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupFreeEnhancementsLimitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order is btn_skip, btn_subscribe, timer. A layout missing both btn_subscribe and timer
      // reports btn_subscribe, the first one checked.
      id = R.id.btn_skip;
      Button btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      Button btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      // The unchecked cast requires the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new PopupFreeEnhancementsLimitBinding((LinearLayout) rootView, btnSkip, btnSubscribe, timer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
