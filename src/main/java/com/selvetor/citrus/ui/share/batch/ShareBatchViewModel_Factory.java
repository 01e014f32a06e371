/*
 * Builds ShareBatchViewModel instances for Hilt from seven providers: router, saved state handle,
 * user, subscription, photo and app interactors, and a file manager. get() pulls one fresh value
 * from each provider and passes them in constructor order to newInstance; create and the
 * constructor only store the providers.
 */
package com.selvetor.citrus.ui.share.batch;

import androidx.lifecycle.SavedStateHandle;

import com.github.terrakok.cicerone.Router;

import o9.b_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

import t9.h_2;

public final class ShareBatchViewModel_Factory implements javax.inject.Provider {
  private final javax.inject.Provider<Router> routerProvider;

  private final javax.inject.Provider<SavedStateHandle> savedStateHandleProvider;

  private final javax.inject.Provider<k_2> userInteractorProvider;

  private final javax.inject.Provider<j_2> subscriptionInteractorProvider;

  private final javax.inject.Provider<f_2> photoInteractorProvider;

  private final javax.inject.Provider<h_2> fileManagerProvider;

  private final javax.inject.Provider<b_2> appInteractorProvider;

  /**
   * Providers are stored unresolved; no dependency is fetched until get() is called.
   */
  public ShareBatchViewModel_Factory(javax.inject.Provider<Router> routerProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider, javax.inject.Provider<k_2> userInteractorProvider,
      javax.inject.Provider<j_2> subscriptionInteractorProvider, javax.inject.Provider<f_2> photoInteractorProvider,
      javax.inject.Provider<h_2> fileManagerProvider, javax.inject.Provider<b_2> appInteractorProvider) {
    this.routerProvider = routerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.subscriptionInteractorProvider = subscriptionInteractorProvider;
    this.photoInteractorProvider = photoInteractorProvider;
    this.fileManagerProvider = fileManagerProvider;
    this.appInteractorProvider = appInteractorProvider;
  }

  @Override
  public ShareBatchViewModel get() {
    // Arguments are positional and must follow ShareBatchViewModel's constructor order; each call
    // asks every provider again, so each get() builds a new view model.
    return newInstance(routerProvider.get(), savedStateHandleProvider.get(), userInteractorProvider.get(), subscriptionInteractorProvider.get(), photoInteractorProvider.get(), fileManagerProvider.get(), appInteractorProvider.get());
  }

  public static ShareBatchViewModel_Factory create(javax.inject.Provider<Router> routerProvider,
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider, javax.inject.Provider<k_2> userInteractorProvider,
      javax.inject.Provider<j_2> subscriptionInteractorProvider, javax.inject.Provider<f_2> photoInteractorProvider,
      javax.inject.Provider<h_2> fileManagerProvider, javax.inject.Provider<b_2> appInteractorProvider) {
    // Static factory taking the same seven providers in the same order as the constructor.
    return new ShareBatchViewModel_Factory(routerProvider, savedStateHandleProvider, userInteractorProvider, subscriptionInteractorProvider, photoInteractorProvider, fileManagerProvider, appInteractorProvider);
  }

  public static ShareBatchViewModel newInstance(Router router, SavedStateHandle savedStateHandle,
      k_2 userInteractor, j_2 subscriptionInteractor, f_2 photoInteractor, h_2 fileManager,
      b_2 appInteractor) {
    // Direct construction for callers that already hold all seven dependencies.
    return new ShareBatchViewModel(router, savedStateHandle, userInteractor, subscriptionInteractor, photoInteractor, fileManager, appInteractor);
  }
}
