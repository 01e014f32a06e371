package com.selvetor.citrus.ui.preview.single;

import androidx.lifecycle.d0_2;

import ga.a_2;

import i4.l_2;

import o9.c_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

/**
 * Holds providers rather than values, so each get() builds a new view model from the providers'
 * current results.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreviewSingleViewModel_Factory implements a_2 {
  private final a_2<l_2> routerProvider;

  private final a_2<c_2> connectionInfoInteractorProvider;

  private final a_2<j_2> subscriptionInteractorProvider;

  private final a_2<k_2> userInteractorProvider;

  private final a_2<d0_2> savedStateHandleProvider;

  private final a_2<f_2> photoInteractorProvider;

  public PreviewSingleViewModel_Factory(a_2<l_2> routerProvider,
      a_2<c_2> connectionInfoInteractorProvider, a_2<j_2> subscriptionInteractorProvider,
      a_2<k_2> userInteractorProvider, a_2<d0_2> savedStateHandleProvider,
      a_2<f_2> photoInteractorProvider) {
    this.routerProvider = routerProvider;
    this.connectionInfoInteractorProvider = connectionInfoInteractorProvider;
    this.subscriptionInteractorProvider = subscriptionInteractorProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.photoInteractorProvider = photoInteractorProvider;
  }

  @Override
  public PreviewSingleViewModel get() {
    // Arguments follow the PreviewSingleViewModel constructor order: router, connection info,
    // subscription, user, saved state handle, photo.
    return newInstance(routerProvider.get(), connectionInfoInteractorProvider.get(), subscriptionInteractorProvider.get(), userInteractorProvider.get(), savedStateHandleProvider.get(), photoInteractorProvider.get());
  }

  // Static entry point, so generated wiring can build this factory without calling the constructor
  // directly.
  public static PreviewSingleViewModel_Factory create(
      a_2<l_2> routerProvider,
      a_2<c_2> connectionInfoInteractorProvider,
      a_2<j_2> subscriptionInteractorProvider,
      a_2<k_2> userInteractorProvider,
      a_2<d0_2> savedStateHandleProvider,
      a_2<f_2> photoInteractorProvider) {
    return new PreviewSingleViewModel_Factory(routerProvider, connectionInfoInteractorProvider, subscriptionInteractorProvider, userInteractorProvider, savedStateHandleProvider, photoInteractorProvider);
  }

  // Builds the view model from already resolved values and skips the providers entirely.
  public static PreviewSingleViewModel newInstance(l_2 router,
      c_2 connectionInfoInteractor, j_2 subscriptionInteractor, k_2 userInteractor,
      d0_2 savedStateHandle, f_2 photoInteractor) {
    return new PreviewSingleViewModel(router, connectionInfoInteractor, subscriptionInteractor, userInteractor, savedStateHandle, photoInteractor);
  }
}
