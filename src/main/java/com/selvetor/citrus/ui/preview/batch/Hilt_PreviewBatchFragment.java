/*
 * Adds Hilt injection to PreviewBatchFragment. On attach it wraps the fragment's base context,
 * creates the FragmentComponentManager once, and injects the fragment through that component.
 * getContext and onGetLayoutInflater both hand out the wrapping context, so callers and inflated
 * views reach the fragment's component. The ViewModel factory is routed through Hilt's fragment
 * factory.
 */
package com.selvetor.citrus.ui.preview.batch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.selvetor.citrus.ui.preview.base.BasePreviewFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import androidx.viewbinding.ViewBinding;

import dagger.hilt.internal.Preconditions;

public abstract class Hilt_PreviewBatchFragment<VB extends ViewBinding> extends BasePreviewFragment<VB> implements GeneratedComponentManager {
	/**
	 * Volatile so that the unlocked null check in componentManager sees a fully built instance
	 * created on another thread.
	 */
	private volatile FragmentComponentManager componentManager;

	private final Object componentManagerLock = new Object();

	private boolean injected = false;

	/**
	 * Context wrapper around the fragment's base context, created lazily.
	 */
	private android.content.ContextWrapper componentContext;

	/**
	 * The wrapper is built at most once per instance, and later calls keep that first wrapper.
	 */
	private void initializeComponentContext() {
		if (componentContext == null) {
			Context parentContext = super.getContext();
			componentContext = new ViewComponentManager$FragmentContextWrapper(parentContext, this);
		}
	}

	/** Returns the component manager, creating it on first use. */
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

	/**
	* Creates the component manager. This method can be overridden to return a different component
	* manager than the default.
	*/
	public FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	@Nullable
	public Context getContext() {
		// Returns null before the first attach; once the wrapper exists, it is returned even if
		// the base context is later null.
		if (super.getContext() == null && componentContext == null) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	@NonNull
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// The fragment's usual factory is passed in as the delegate that Hilt's factory wraps.
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}

	/**
	* Injects dependencies into this Fragment once; called from onAttach.
	*/
	public void inject() {
		// The flag is set before injecting, so if both onAttach overloads run on one attach,
		// injection still happens once. The cast requires this instance to be a
		// PreviewBatchFragment.
		if (!injected) {
			injected = true;
			((PreviewBatchFragment_GeneratedInjector) generatedComponent()).injectPreviewBatchFragment((PreviewBatchFragment) this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		android.content.ContextWrapper contextWrapper = componentContext;
		// A repeated attach must come from the same activity as the existing wrapper, because the
		// wrapper is never rebuilt.
		Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
		initializeComponentContext();
		inject();
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		initializeComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through this inflater get a context tied to this fragment.
		return LayoutInflater.from(new ViewComponentManager$FragmentContextWrapper(inflater, this));
	}
}
