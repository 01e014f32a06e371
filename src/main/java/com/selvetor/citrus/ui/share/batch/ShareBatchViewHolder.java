package com.selvetor.citrus.ui.share.batch;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import c4.j_2;

import com.bumptech.glide.b_2;
import com.bumptech.glide.h_2;
import com.bumptech.glide.i_2;
import com.selvetor.citrus.entity.ProcessedImage;

import java.util.Objects;

import m9.s_2;

import r3.c_2;

import ta.k_2;

import v3.l_2;

/**
 * Shows one processed image in the share batch grid.
 */
public final class ShareBatchViewHolder extends RecyclerView.d0_2 {
   private final s_2 binding;

   public ShareBatchViewHolder(s_2 binding) {
      super(binding.a);
      k_2.e(binding, "binding");
      this.binding = binding;
   }

   public final void bind(ProcessedImage processedImage) {
      k_2.e(processedImage, "processedImage");
      View target = binding.b;
      // The request manager is chosen so that the load follows the nearest enclosing fragment,
      // else the activity, else the application.
      l_2 retriever = b_2.c(target.getContext());
      Objects.requireNonNull(retriever);
      i_2 requestManager;
      // Resolve the request manager for the view: its hosting fragment, its activity, or the application
      if (j_2.h()) {
         requestManager = retriever.f(target.getContext().getApplicationContext());
      } else {
         Objects.requireNonNull(target.getContext(), "Unable to obtain a request manager for a view without a Context");
         Activity activity = l_2.a(target.getContext());
         if (activity != null) {
            if (activity instanceof androidx.fragment.app.s_2) {
               androidx.fragment.app.s_2 fragmentActivity = (androidx.fragment.app.s_2) activity;
               // The lookup map is cleared before and after each use, so no fragment or view
               // references stay between binds.
               retriever.f.clear();
               l_2.c(fragmentActivity.getSupportFragmentManager().J(), retriever.f);
               View content = fragmentActivity.findViewById(android.R.id.content);
               Fragment fragment = null;
               // Walks up from the image view toward android.R.id.content. It stops at the first
               // view that maps to a fragment, or when the parent is not a View.
               for (; !target.equals(content); target = (View) target.getParent()) {
                  fragment = retriever.f.getOrDefault(target, null);
                  if (fragment != null || !(target.getParent() instanceof View)) {
                     break;
                  }
               }
               retriever.f.clear();
               // With no matching fragment, the load is tied to the activity.
               requestManager = fragment != null ? retriever.g(fragment) : retriever.h(fragmentActivity);
            } else {
               retriever.g.clear();
               retriever.b(activity.getFragmentManager(), retriever.g);
               View content = activity.findViewById(android.R.id.content);
               android.app.Fragment fragment = null;
               for (; !target.equals(content); target = (View) target.getParent()) {
                  fragment = retriever.g.getOrDefault(target, null);
                  if (fragment != null || !(target.getParent() instanceof View)) {
                     break;
                  }
               }
               retriever.g.clear();
               if (fragment == null) {
                  requestManager = retriever.e(activity);
               } else {
                  // A fragment that is not attached cannot host a load, so
                  // IllegalArgumentException is thrown.
                  if (fragment.getActivity() == null) {
                     throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
                  }
                  if (!j_2.h()) {
                     if (fragment.getActivity() != null) {
                        retriever.i.b(fragment.getActivity());
                     }
                     FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                     requestManager = retriever.d(fragment.getActivity(), childFragmentManager, fragment, fragment.isVisible());
                  } else {
                     requestManager = retriever.f(fragment.getActivity().getApplicationContext());
                  }
               }
            }
         } else {
            // A context that does not lead to an activity falls back to the application context.
            requestManager = retriever.f(target.getContext().getApplicationContext());
         }
      }
      ((h_2) requestManager.j(processedImage.getUri()).d()).G(c_2.d()).C(binding.b);
   }
}
