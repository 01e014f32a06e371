/*
 * Builds PreviewSingleViewModel instances for injection from the six providers held in the fields.
 * get() asks every provider for a value in constructor order (router, connection info,
 * subscription, user, SavedStateHandle, photo) and passes the values to newInstance, which calls
 * the constructor, so each get() yields a new view model. create is a static shortcut for the
 * constructor, and newInstance takes ready values when no providers are involved. The class
 * implements the raw Provider type, which is why unchecked and raw-type warnings are suppressed.
 */
package com.selvetor.citrus.ui.preview.single;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.c_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreviewSingleViewModel_Factory implements Provider {
  private final Provider<Router> routerProvider;

  private final Provider<c_2> connectionInfoInteractorProvider;

  private final Provider<j_2> subscriptionInteractorProvider;

  private final Provider<k_2> userInteractorProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<f_2> photoInteractorProvider;

  // Only stores the providers; no dependency is resolved until get() runs.
  public PreviewSingleViewModel_Factory(Provider<Router> routerProvider,
      Provider<c_2> connectionInfoInteractorProvider, Provider<j_2> subscriptionInteractorProvider,
      Provider<k_2> userInteractorProvider, Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<f_2> photoInteractorProvider) {
    this.routerProvider = routerProvider;
    this.connectionInfoInteractorProvider = connectionInfoInteractorProvider;
    this.subscriptionInteractorProvider = subscriptionInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.photoInteractorProvider = photoInteractorProvider;
  }

  @Override
  public PreviewSingleViewModel get() {
    // Each provider is called once per get(); whether it hands back a shared or a new object
    // depends on that provider's own binding.
    return newInstance(routerProvider.get(), connectionInfoInteractorProvider.get(), subscriptionInteractorProvider.get(), userInteractorProvider.get(), savedStateHandleProvider.get(), photoInteractorProvider.get());
  }

  public static PreviewSingleViewModel_Factory create(
      Provider<Router> routerProvider,
      Provider<c_2> connectionInfoInteractorProvider,
      Provider<j_2> subscriptionInteractorProvider,
      Provider<k_2> userInteractorProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<f_2> photoInteractorProvider) {
    return new PreviewSingleViewModel_Factory(routerProvider, connectionInfoInteractorProvider, subscriptionInteractorProvider, userInteractorProvider, savedStateHandleProvider, photoInteractorProvider);
  }

  public static PreviewSingleViewModel newInstance(Router router,
      c_2 connectionInfoInteractor, j_2 subscriptionInteractor, k_2 userInteractor,
      SavedStateHandle savedStateHandle, f_2 photoInteractor) {
    return new PreviewSingleViewModel(router, connectionInfoInteractor, subscriptionInteractor, userInteractor, savedStateHandle, photoInteractor);
  }
}
