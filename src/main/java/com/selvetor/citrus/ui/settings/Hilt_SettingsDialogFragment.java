/*
 * Supplies Hilt dependency injection for SettingsDialogFragment on top of BaseBottomSheetFragment.
 * On attach it wraps the host context in a fragment-bound wrapper, then injects the fragment once
 * through the component from a lazily created FragmentComponentManager. getContext and the layout
 * inflater both hand out wrapped contexts, and the default ViewModel factory is routed through
 * Hilt's fragment factory, so ViewModels requested here can receive injected dependencies.
 */
package com.selvetor.citrus.ui.settings;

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

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SettingsDialogFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseBottomSheetFragment<VB> implements GeneratedComponentManager {
  /**
   * Created on first attach and then kept, so later calls return the same wrapper even after the
   * host context changes.
   */
  private ContextWrapper componentContext;

  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = new ViewComponentManager$FragmentContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Null only before any attach, when there is neither a host context nor a wrapper yet; once
    // the wrapper exists it is returned even if super.getContext() has gone null.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }

    initializeComponentContext();
    return componentContext;
  }

  private final Object componentManagerLock = new Object();

  private volatile FragmentComponentManager componentManager;

  /**
   * Double-checked locking: the volatile field lets callers skip the lock once the manager is set,
   * and the second check inside the lock makes sure concurrent first callers create only one
   * manager.
   */
  public final FragmentComponentManager componentManager() {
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
   * Returns the same lazily created manager as componentManager(), typed as
   * GeneratedComponentManager.
   */
  public GeneratedComponentManager componentManager_2() {
    return componentManager();
  }

  public FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Both onAttach overloads call inject, so this flag keeps injection to a single run per
   * instance; it is set before the injector call.
   */
  private boolean injected = false;

  public void inject() {
    if (!injected) {
      injected = true;
      ((SettingsDialogFragment_GeneratedInjector) generatedComponent()).injectSettingsDialogFragment((SettingsDialogFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // Because the wrapper is never rebuilt, a second attach must come from the same activity the
    // existing wrapper resolves to; a different activity fails this check with the message shown.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
    // Inflated views get a context wrapped around this fragment rather than the plain inflater's
    // context.
    return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
