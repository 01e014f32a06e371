/*
 * Lets the camera fragment get its dependencies from a Hilt component tied to this fragment. The
 * component manager is built lazily under a lock, and the wrapped Context is built from the host
 * Context the first time it is needed. Both onAttach overloads wrap the Context first and then
 * inject. getContext, the layout inflater and the view model factory all hand out objects that
 * resolve through this fragment.
 */
package com.selvetor.citrus.ui.camera;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.selvetor.citrus.ui.base.BaseFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

/**
 * Base class for CameraFragment that builds its component, wraps its Context so injection resolves
 * through it, and injects the fragment once on attach.
 */
public abstract class Hilt_CameraFragment<VB extends ViewBinding> extends BaseFragment<VB> implements GeneratedComponentManager {
    private ContextWrapper componentContext;
    /**
     * Volatile so the unlocked null check in componentManager sees a fully built manager; the
     * second check inside the lock stops two threads from each creating one.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    private void initializeComponentContext() {
        if (componentContext == null) {
            // Reads super.getContext() because the getContext override below calls this method and
            // would otherwise recurse.
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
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

    public FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment reattached to another activity would keep bindings of the old one.
        Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // Runs after the check, so on a reattach the check compares the new activity against the
        // wrapper made on the first attach.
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
    public Context getContext() {
        // Null only before any attach; after detach super returns null, but the saved wrapper is
        // still handed out.
        if (super.getContext() == null && componentContext == null) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through this inflater get a Context wrapper that leads back to this
        // fragment.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
    }

    protected void inject() {
        if (!injected) {
            // Set before injecting and never reset, so a second onAttach overload or a later
            // reattach injects nothing.
            injected = true;
            ((CameraFragment_GeneratedInjector) generatedComponent()).injectCameraFragment((CameraFragment) this);
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt view models come from this factory; other view models fall through to the default
        // one.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
