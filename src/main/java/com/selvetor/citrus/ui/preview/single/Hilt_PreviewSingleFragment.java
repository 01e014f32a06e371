/*
 * Adds dependency injection to the preview fragment base: on attach it wraps the host context
 * once, then asks the fragment's component to inject a PreviewSingleFragment at most once. The
 * component comes from a FragmentComponentManager that componentManager builds lazily under a
 * lock, and both inject and generatedComponent reach it that way. getContext and
 * onGetLayoutInflater hand out contexts wrapped together with this fragment, so anything that
 * resolves dependencies from a context or an inflated view can find the fragment. ViewModel
 * creation goes through Hilt's fragment factory, with the superclass factory kept as its delegate.
 */
package com.selvetor.citrus.ui.preview.single;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selvetor.citrus.ui.preview.base.BasePreviewFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PreviewSingleFragment<VB extends ViewBinding> extends BasePreviewFragment<VB> implements GeneratedComponentManager {
  /**
   * Created once from the host context and never cleared in this class, so after a detach
   * getContext still returns it.
   */
  private ContextWrapper componentContext;

  /**
   * Volatile so a thread that sees it non-null outside the lock also sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Both onAttach overloads call inject, so this flag keeps injection to one time.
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
    // Double-checked locking: the unlocked test skips the lock once the manager is set, and the
    // second test inside the lock stops two threads from each creating one.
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
    // The casts throw ClassCastException unless the component implements
    // PreviewSingleFragment_GeneratedInjector and this object is a PreviewSingleFragment.
    if (!injected) {
      injected = true;
      ((PreviewSingleFragment_GeneratedInjector) generatedComponent())
          .injectPreviewSingleFragment((PreviewSingleFragment) this);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // Once a wrapper exists, a later attach must be to the same activity, because the wrapper is
    // never rebuilt and would keep the old context; otherwise checkState throws
    // IllegalStateException.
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
    // A new wrapper is made on each call, and it wraps the inflater rather than the fragment
    // context.
    return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
  }

  @Override
  public Context getContext() {
    // Example: before the first attach both are null, so null is returned; after a detach
    // super.getContext() is null, but the wrapper from the earlier attach is returned.
    if (super.getContext() == null && componentContext == null) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory builds the ViewModels it knows about, and the superclass factory is passed in
    // as its delegate.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public GeneratedComponentManager componentManager_2() {
    // Returns the same lazily built manager as componentManager.
    return componentManager();
  }
}
