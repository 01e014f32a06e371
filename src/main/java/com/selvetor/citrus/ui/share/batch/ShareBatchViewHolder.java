/*
 * Shows one ProcessedImage in a share-batch tile by loading its URI with Glide into binding.b.
 * Before loading it picks a Glide RequestManager tied to the narrowest owner it can find for the
 * view: the enclosing fragment, else the activity, else the application. The image then loads with
 * a cross-fade.
 */
package com.selvetor.citrus.ui.share.batch;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.util.Util;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.selvetor.citrus.entity.ProcessedImage;

import java.util.Objects;

import m9.s_2;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlin.jvm.internal.Intrinsics;

import com.bumptech.glide.manager.RequestManagerRetriever;

public final class ShareBatchViewHolder extends RecyclerView.ViewHolder {
   private final s_2 binding;

   public ShareBatchViewHolder(s_2 binding) {
      // binding.a becomes the item view that RecyclerView measures and recycles.
      super(binding.a);
      Intrinsics.checkNotNullParameter(binding, "binding");
      this.binding = binding;
   }

   public final void bind(ProcessedImage processedImage) {
      Intrinsics.checkNotNullParameter(processedImage, "processedImage");
      // target starts as binding.b but is reassigned while walking up the view tree, which is why
      // the final load uses binding.b directly.
      View target = binding.b;
      RequestManagerRetriever retriever = Glide.getRetriever(target.getContext());
      Objects.requireNonNull(retriever);
      RequestManager requestManager;
      // Resolve the request manager for the view: its hosting fragment, its activity, or the application
      if (Util.isOnBackgroundThread()) {
         // Off the main thread the application context is used, so the load is not tied to any
         // activity or fragment lifecycle.
         requestManager = retriever.get(target.getContext().getApplicationContext());
      } else {
         Objects.requireNonNull(target.getContext(), "Unable to obtain a request manager for a view without a Context");
         Activity activity = RequestManagerRetriever.findActivity(target.getContext());
         if (activity != null) {
            if (activity instanceof androidx.fragment.app.FragmentActivity) {
               androidx.fragment.app.FragmentActivity fragmentActivity = (androidx.fragment.app.FragmentActivity) activity;
               // The shared map is cleared before filling and again after use, so one call's views
               // do not leak into the next and are not held afterwards.
               retriever.tempViewToSupportFragment.clear();
               // Fills the map from each support fragment's root view to that fragment.
               RequestManagerRetriever.findAllSupportFragmentsWithViews(fragmentActivity.getSupportFragmentManager().getFragments(), retriever.tempViewToSupportFragment);
               View content = fragmentActivity.findViewById(android.R.id.content);
               Fragment fragment = null;
               // Walks from the image view toward the activity's content view and stops at the
               // first ancestor that is a fragment's root, or when the parent is no longer a View;
               // the nearest enclosing fragment wins.
               for (; !target.equals(content); target = (View) target.getParent()) {
                  fragment = retriever.tempViewToSupportFragment.getOrDefault(target, null);
                  if (fragment != null || !(target.getParent() instanceof View)) {
                     break;
                  }
               }
               retriever.tempViewToSupportFragment.clear();
               // With no fragment found, the request manager is bound to the whole activity.
               requestManager = fragment != null ? retriever.get(fragment) : retriever.get(fragmentActivity);
            } else {
               // Same search for framework fragments, used when the activity is not a
               // FragmentActivity.
               retriever.tempViewToFragment.clear();
               retriever.findAllFragmentsWithViews(activity.getFragmentManager(), retriever.tempViewToFragment);
               View content = activity.findViewById(android.R.id.content);
               android.app.Fragment fragment = null;
               for (; !target.equals(content); target = (View) target.getParent()) {
                  fragment = retriever.tempViewToFragment.getOrDefault(target, null);
                  if (fragment != null || !(target.getParent() instanceof View)) {
                     break;
                  }
               }
               retriever.tempViewToFragment.clear();
               if (fragment == null) {
                  requestManager = retriever.get(activity);
               } else {
                  // A matched framework fragment without an activity throws rather than loading.
                  if (fragment.getActivity() == null) {
                     throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                  }
                  // On the main thread the manager is bound to the fragment's child fragment
                  // manager and current visibility; otherwise it falls back to the application
                  // context.
                  if (!Util.isOnBackgroundThread()) {
                     if (fragment.getActivity() != null) {
                        retriever.frameWaiter.registerSelf(fragment.getActivity());
                     }
                     FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                     requestManager = retriever.fragmentGet(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                  } else {
                     requestManager = retriever.get(fragment.getActivity().getApplicationContext());
                  }
               }
            }
         } else {
            // No activity could be found from the view's context, so the application context is
            // used.
            requestManager = retriever.get(target.getContext().getApplicationContext());
         }
      }
      ((RequestBuilder) requestManager.load(processedImage.getUri()).d()).transition(DrawableTransitionOptions.withCrossFade()).into(binding.b);
   }
}
