/*
 * Hilt_ShareSingleFragment sits between BaseShareFragment and ShareSingleFragment and connects the
 * fragment to a dependency component. On attach it wraps the host context in a
 * FragmentContextWrapper tied to this fragment, then injects once through generatedComponent(),
 * which lazily builds a FragmentComponentManager. getContext() and onGetLayoutInflater() hand out
 * wrapped contexts, so views and lookups reach the same component, and the default ViewModel
 * factory is swapped for one from DefaultViewModelFactories. The wrapper must exist before
 * inject() runs, which is why both onAttach overloads call initializeComponentContext() first.
 */
package com.selvetor.citrus.ui.share.enhance;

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

public abstract class Hilt_ShareSingleFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseShareFragment<VB> implements GeneratedComponentManager {
    /**
     * Built once from super.getContext() and then kept for the fragment's life; null only until
     * the first attach or getContext() call.
     */
    private ContextWrapper componentContext;

    /**
     * Double-checked locking: volatile makes a manager published by one thread visible to others,
     * and the lock stops two threads from each creating one.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * Both onAttach overloads call inject(), so this flag keeps injection to a single run per
     * instance.
     */
    private boolean injected = false;

    private void initializeComponentContext() {
        // Once set, the wrapper is never rebuilt, even if the host context changes;
        // onAttach(Activity) checks that the activity is still the same.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = new ViewComponentManager$FragmentContextWrapper(context, this);
        }
    }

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

    public GeneratedComponentManager componentManagerAsInterface() {
        return componentManager();
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Returns null only before any attach; after that, the kept wrapper is returned even if
        // super.getContext() is null again.
        if (super.getContext() == null && componentContext == null) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public void inject() {
        if (!injected) {
            // The flag is set before injecting, so a re-entrant call cannot inject twice; the cast
            // means this class only works as the base of ShareSingleFragment.
            injected = true;
            ((ShareSingleFragment_GeneratedInjector) generatedComponent()).injectShareSingleFragment((ShareSingleFragment) this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = componentContext;
        // Fails when an already-wrapped fragment is attached to a different activity, because the
        // kept wrapper would still point at the old one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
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
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Wraps the base inflater's context, so views inflated through it can reach this
        // fragment's component.
        return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(superLayoutInflater, this));
    }
}
