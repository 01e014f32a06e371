/*
 * Adds Hilt injection to the splash fragment. On attach it wraps the host context in a wrapper
 * bound to this fragment and then injects the concrete SplashFragment once through the fragment
 * component. The component manager is built lazily and shared between threads through
 * double-checked locking. getContext and the layout inflater both hand out wrappers bound to this
 * fragment, so inflated views can reach the same component. Injection depends on attachment,
 * because the component is obtained for the attached fragment.
 */
package com.selvetor.citrus.ui.splash;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import com.selvetor.citrus.ui.base.BaseFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_SplashFragment<VB extends ViewBinding> extends BaseFragment<VB> implements GeneratedComponentManager {
    private ContextWrapper componentContext;
    /**
     * Volatile so the unlocked read in componentManager sees a fully built manager without taking
     * the lock.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Guards against a second injection when onAttach runs again; it is never reset.
     */
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // Built only on the first call, so later calls keep the wrapper around the first host
            // context. This is why onAttach(Activity) checks that the activity still matches.
            componentContext = new ViewComponentManager.FragmentContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating a manager.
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

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        boolean z = true;
        // Passes on the first attach, when no wrapper exists yet. A later attach to a different
        // activity fails checkState.
        if (contextWrapper != null && FragmentComponentManager.findActivity(contextWrapper) != activity) {
            z = false;
        }
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        inject();
    }

    public Context getContext() {
        // Before any attach there is no base context to wrap, so null is returned rather than a
        // wrapper around null.
        if (super.getContext() == null && componentContext == null) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(new ViewComponentManager.FragmentContextWrapper(localInflater, this));
    }

    public void inject() {
        // The flag is set before the injector call. The cast requires this to be a SplashFragment
        // and the component to implement its injector interface, otherwise it throws
        // ClassCastException.
        if (!injected) {
            injected = true;
            ((SplashFragment_GeneratedInjector) generatedComponent()).injectSplashFragment((SplashFragment) this);
        }
    }

    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the inherited factory so view models obtained through this fragment can be built
        // by Hilt with their dependencies.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
