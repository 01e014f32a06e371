/*
 * Builds PreviewBatchViewModel instances for Dagger from six providers: the router, the four o9
 * dependencies and the SavedStateHandle. get draws a value from every provider on each call and
 * hands them to newInstance, so each call yields a new view model. create and newInstance let
 * callers build the factory or the view model directly.
 */
package com.selvetor.citrus.ui.preview.batch;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.c_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

@SuppressWarnings({
	"unchecked",
	"rawtypes",
	"KotlinInternal",
	"KotlinInternalInJava"
})
public final class PreviewBatchViewModel_Factory implements Provider<PreviewBatchViewModel> {
	private final Provider<Router> routerProvider;

	private final Provider<c_2> connectionInfoInteractorProvider;

	private final Provider<j_2> subscriptionInteractorProvider;

	private final Provider<k_2> userInteractorProvider;

	private final Provider<SavedStateHandle> savedStateHandleProvider;

	private final Provider<f_2> photoInteractorProvider;

	// Providers are stored as given and are not called until get.
	public PreviewBatchViewModel_Factory(Provider<Router> routerProvider,
			Provider<c_2> connectionInfoInteractorProvider,
			Provider<j_2> subscriptionInteractorProvider, Provider<k_2> userInteractorProvider,
			Provider<SavedStateHandle> savedStateHandleProvider,
			Provider<f_2> photoInteractorProvider) {
		this.routerProvider = routerProvider;
		this.connectionInfoInteractorProvider = connectionInfoInteractorProvider;
		this.subscriptionInteractorProvider = subscriptionInteractorProvider;
		this.userInteractorProvider = userInteractorProvider;
		this.savedStateHandleProvider = savedStateHandleProvider;
		this.photoInteractorProvider = photoInteractorProvider;
	}

	@Override
	public PreviewBatchViewModel get() {
		// Values are fetched in the same order as newInstance's parameters, which newInstance
		// passes on unchanged to the PreviewBatchViewModel constructor. Any change to that
		// constructor must be mirrored here and in newInstance.
		return newInstance(routerProvider.get(), connectionInfoInteractorProvider.get(), subscriptionInteractorProvider.get(), userInteractorProvider.get(), savedStateHandleProvider.get(), photoInteractorProvider.get());
	}

	public static PreviewBatchViewModel_Factory create(Provider<Router> routerProvider,
			Provider<c_2> connectionInfoInteractorProvider,
			Provider<j_2> subscriptionInteractorProvider, Provider<k_2> userInteractorProvider,
			Provider<SavedStateHandle> savedStateHandleProvider,
			Provider<f_2> photoInteractorProvider) {
		// Returns a new factory on each call; nothing is cached.
		return new PreviewBatchViewModel_Factory(routerProvider, connectionInfoInteractorProvider, subscriptionInteractorProvider, userInteractorProvider, savedStateHandleProvider, photoInteractorProvider);
	}

	public static PreviewBatchViewModel newInstance(Router router,
			c_2 connectionInfoInteractor, j_2 subscriptionInteractor,
			k_2 userInteractor, SavedStateHandle savedState, f_2 photoInteractor) {
		return new PreviewBatchViewModel(router, connectionInfoInteractor, subscriptionInteractor, userInteractor, savedState, photoInteractor);
	}
}
