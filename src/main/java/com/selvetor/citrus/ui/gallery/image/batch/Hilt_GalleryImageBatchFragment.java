/*
 * Adds Hilt field injection and a Hilt-wrapped context to the batch gallery fragment that extends
 * this class. On attach it wraps the host context if not already done, then injects once through
 * the component supplied by a lazily created FragmentComponentManager. getContext and
 * onGetLayoutInflater hand out the wrapped context. The default view model factory is replaced by
 * Hilt's fragment factory.
 */
package com.selvetor.citrus.ui.gallery.image.batch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import com.selvetor.citrus.ui.gallery.image.base.BaseGalleryImageFragment;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;

import dagger.hilt.internal.GeneratedComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_GalleryImageBatchFragment<VB extends ViewBinding> extends BaseGalleryImageFragment<VB> implements GeneratedComponentManager {
    private ContextWrapper componentContext;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    private void initializeComponentContext() {
        if (this.componentContext == null) {
            // Created on first need and reused afterwards; later calls keep the first wrapper.
            this.componentContext = new ViewComponentManager$FragmentContextWrapper(super.getContext(), this);
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on a volatile field, so concurrent callers share one manager
        // created under componentManagerLock.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.componentContext;
        // A wrapper left from an earlier attach must belong to the same activity; attaching to a
        // different one throws IllegalStateException with this message.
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
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated by this fragment get a context that wraps both the inflater and the
        // fragment.
        return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
    }

    public void inject() {
        if (!this.injected) {
            // The flag is set before injecting, so repeated calls through either onAttach overload
            // inject only once; the cast below requires this object to be a
            // GalleryImageBatchFragment.
            this.injected = true;
            ((GalleryImageBatchFragment_GeneratedInjector) generatedComponent()).injectGalleryImageBatchFragment((GalleryImageBatchFragment) this);
        }
    }

    @Override // dagger.hilt.internal.GeneratedComponentManager
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Before attach, when neither a host context nor a wrapper exists, this returns null
        // instead of creating a wrapper.
        if (super.getContext() == null && this.componentContext == null) {
            return null;
        }
        initializeComponentContext();
        return this.componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory so that view models requested from this fragment go through
        // Hilt.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
