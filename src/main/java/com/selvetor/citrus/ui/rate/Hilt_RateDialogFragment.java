/*
 * Gives the rate bottom-sheet base dependency injection: each attach wraps the host context on
 * first need and then injects RateDialogFragment's members, with a flag keeping that to one time.
 * The injector is the component of a FragmentComponentManager that componentManager creates lazily
 * under a lock and then reuses. Contexts handed out by getContext, and by the inflater from
 * onGetLayoutInflater, carry this fragment, and ViewModels are made by Hilt's fragment factory
 * over the superclass factory.
 */
package com.selvetor.citrus.ui.rate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selvetor.citrus.ui.base.BaseBottomSheetFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_RateDialogFragment<VB extends ViewBinding> extends BaseBottomSheetFragment<VB> implements GeneratedComponentManager {
  /**
   * Built from the host context on first need and never reset here, so it outlives a detach.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile, so the unlocked null check in componentManager sees a completely constructed object.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject, which both onAttach overloads call, so members are injected only once.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
    if (componentContext == null) {
      Context context = super.getContext();
      componentContext = new ViewComponentManager$FragmentContextWrapper(context, this);
    }
  }

  /**
   * Returns the component manager tied to this fragment.
   */
  public final FragmentComponentManager componentManager() {
    // Checked again inside the lock so that two racing threads cannot both call
    // createComponentManager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates the component manager.
   */
  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects the Fragment. */
  public void inject() {
    // Throws ClassCastException if the component is not a RateDialogFragment_GeneratedInjector or
    // this object is not a RateDialogFragment.
    if (!injected) {
      injected = true;
      ((RateDialogFragment_GeneratedInjector) generatedComponent())
          .injectRateDialogFragment((RateDialogFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeat attach is allowed only to the activity the existing wrapper was made for, since
    // that wrapper is kept; any other activity makes checkState throw IllegalStateException.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
        + "Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through the returned inflater see a wrapper around the inflater that carries
    // this fragment.
    return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // Returns null only while no wrapper exists and there is no host context; otherwise it creates
    // the wrapper if needed and returns it.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory is returned, holding the superclass factory as its delegate.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public GeneratedComponentManager componentManager_2() {
    return componentManager();
  }
}
