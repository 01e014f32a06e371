package com.selvetor.citrus.ui.gallery.image.enhance;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.selvetor.citrus.ui.gallery.image.base.BaseGalleryImageFragment;

import dagger.hilt.android.internal.managers.ViewComponentManager$FragmentContextWrapper;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;

import dagger.hilt.internal.Preconditions;

/**
 * Generated Hilt base class for GalleryImageSingleFragment.
 */
public abstract class Hilt_GalleryImageSingleFragment<VB extends androidx.viewbinding.ViewBinding> extends BaseGalleryImageFragment<VB> implements GeneratedComponentManager {
	
	/**
	 * The ViewComponentManager$FragmentContextWrapper instance that was used to store
	 * this
	 * Hilt_GalleryImageSingleFragment.
	 *
	 * <p>Note: This should not be accessed directly and, instead, should be retrieved using the
	 * {@link #initializeComponentContext} method.
	 */
	private ContextWrapper componentContext;
	/**
	 * Tracks if the member variables of this Hilt_GalleryImageSingleFragment have been injected.
	 */
	private boolean injected = false;
	/**
	 * The lazy component manager for this class.
	 */
	private volatile FragmentComponentManager componentManager;
	/**
	 * This lock ensures that only a single instance of the component is generated when requested
	 * across different threads.
	 */
	private final Object componentManagerLock = new Object();
	
	private void initializeComponentContext() {
		if (componentContext == null) {
			Context context = super.getContext();
			// The wrapper ties the host context to this fragment, so lookups made through
			// getContext() can reach the fragment's component.
			componentContext = new ViewComponentManager$FragmentContextWrapper(context, this);
		}
	}
	
	/**
	 * @return The component manager of this fragment, created lazily.
	 */
	public final FragmentComponentManager componentManager() {
		// Double-checked locking. The volatile field lets the unlocked first read see a fully
		// built manager, and the lock ensures only one is ever created.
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
	 * Creates the component manager. This method can be overridden to change the creation behavior.
	 *
	 * @return The component manager.
	 */
	public FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}
	
	/**
	 * @return The component used to inject the member variables into {@code this}.
	 */
	@Override
	public final Object generatedComponent() {
		return (componentManager().generatedComponent());
	}
	
	@Override
	public Context getContext() {
		// Before the first attach there is nothing to wrap, so this returns null instead of
		// building a wrapper around a null context.
		if ((super.getContext() == null) && (componentContext == null)) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}
	
	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
	}
	
	/**
	 * Injects the member variables for this Fragment, if they have not yet been injected.
	 */
	public void inject() {
		// The flag is set before injecting, so a second onAttach never injects the members again.
		if (!injected) {
			injected = true;
			((GalleryImageSingleFragment_GeneratedInjector) generatedComponent()).injectGalleryImageSingleFragment((GalleryImageSingleFragment) this);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This passes only on the first attach or when re-attaching to the same activity the
		// stored wrapper was built on.
		boolean z = (componentContext == null) || (FragmentComponentManager.findActivity(componentContext) == activity);
		Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments" + " should not be retained.");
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
		// Views inflated by this fragment get a context wrapped with the fragment, not the bare
		// activity context.
		return LayoutInflater.from((new ViewComponentManager$FragmentContextWrapper(inflater, this)));
	}
}
