package com.selvetor.citrus.ui.share.batch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selvetor.citrus.ui.share.base.BaseShareFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.Preconditions;

/**
 * Hilt base for the share batch screen. It wraps the context and inflater for this fragment and
 * injects it at most once.
 */
public abstract class Hilt_ShareBatchFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseShareFragment<VB> implements GeneratedComponentManager {
  private ContextWrapper componentContext;

  /**
   * Only the first wrapper is kept. A re-attach to a different activity is reported in
   * onAttach(Activity).
   */
  private void initializeComponentContext() {
    if (componentContext == null) {
      componentContext = new ViewComponentManager$FragmentContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null when never attached, instead of wrapping a null base context.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }

    initializeComponentContext();
    return componentContext;
  }

  private final Object componentManagerLock = new Object();

  private volatile FragmentComponentManager componentManager;

  /**
   * The volatile field and the lock ensure a single component manager even under concurrent first
   * calls.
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

  private boolean injected = false;

  public void inject() {
    // Both onAttach overloads reach here. The flag makes the second call a no-op.
    if (!injected) {
      injected = true;
      ((ShareBatchFragment_GeneratedInjector) generatedComponent()).injectShareBatchFragment((ShareBatchFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = componentContext;
    // The wrapper from an earlier attach must point at this same activity, or the check reports
    // the retained-fragment message.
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
    // Views inflated by this fragment get a context that carries it, so views can reach its
    // component.
    return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
