package com.selvetor.citrus.ui.preview.batch;

import androidx.lifecycle.d0_2;

import ga.a_2;

import i4.l_2;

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
public final class PreviewBatchViewModel_Factory implements a_2<PreviewBatchViewModel> {
	// Providers are stored instead of instances, so each get() asks every provider again. Whether
	// that yields new objects depends on each provider's scope.
	private final a_2<l_2> routerProvider;

	private final a_2<c_2> connectionInfoInteractorProvider;

	private final a_2<j_2> subscriptionInteractorProvider;

	private final a_2<k_2> userInteractorProvider;

	private final a_2<d0_2> savedStateHandleProvider;

	private final a_2<f_2> photoInteractorProvider;

	public PreviewBatchViewModel_Factory(a_2<l_2> routerProvider,
			a_2<c_2> connectionInfoInteractorProvider,
			a_2<j_2> subscriptionInteractorProvider, a_2<k_2> userInteractorProvider,
			a_2<d0_2> savedStateHandleProvider,
			a_2<f_2> photoInteractorProvider) {
		this.routerProvider = routerProvider;
		this.connectionInfoInteractorProvider = connectionInfoInteractorProvider;
		this.subscriptionInteractorProvider = subscriptionInteractorProvider;
		this.userInteractorProvider = userInteractorProvider;
		this.savedStateHandleProvider = savedStateHandleProvider;
		this.photoInteractorProvider = photoInteractorProvider;
	}

	@Override
	public PreviewBatchViewModel get() {
		// The argument order must match newInstance: router, connection info, subscription, user,
		// saved state, photo.
		return newInstance(routerProvider.get(), connectionInfoInteractorProvider.get(), subscriptionInteractorProvider.get(), userInteractorProvider.get(), savedStateHandleProvider.get(), photoInteractorProvider.get());
	}

	public static PreviewBatchViewModel_Factory create(a_2<l_2> routerProvider,
			a_2<c_2> connectionInfoInteractorProvider,
			a_2<j_2> subscriptionInteractorProvider, a_2<k_2> userInteractorProvider,
			a_2<d0_2> savedStateHandleProvider,
			a_2<f_2> photoInteractorProvider) {
		return new PreviewBatchViewModel_Factory(routerProvider, connectionInfoInteractorProvider, subscriptionInteractorProvider, userInteractorProvider, savedStateHandleProvider, photoInteractorProvider);
	}

	// Builds the view model directly from instances, without going through providers.
	public static PreviewBatchViewModel newInstance(l_2 router,
			c_2 connectionInfoInteractor, j_2 subscriptionInteractor,
			k_2 userInteractor, d0_2 savedState, f_2 photoInteractor) {
		return new PreviewBatchViewModel(router, connectionInfoInteractor, subscriptionInteractor, userInteractor, savedState, photoInteractor);
	}
}
