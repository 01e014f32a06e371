/*
 * Builds ShareViewModel objects for Dagger from four providers: saved state, app data interactor,
 * share interactor and router. get() resolves each provider once per call and forwards the values
 * to newInstance(), which runs the constructor. create() only captures the providers, and
 * newInstance() serves callers that already hold the resolved values.
 */
package com.selvetor.citrus.ui.share;

import androidx.lifecycle.SavedStateHandle;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;
import com.selvetor.citrus.domain.ShareInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareViewModel_Factory implements Factory<ShareViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<ShareInteractor> shareInteractorProvider;

  private final Provider<Router> routerProvider;

  public ShareViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<ShareInteractor> shareInteractorProvider, Provider<Router> routerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.shareInteractorProvider = shareInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public ShareViewModel get() {
    // Every call resolves all four providers again and returns a new ShareViewModel; any sharing
    // of the interactors or router is decided by the providers.
    return newInstance(savedStateHandleProvider.get(), appDataInteractorProvider.get(), shareInteractorProvider.get(), routerProvider.get());
  }

  /**
   * Stores the providers without calling them, so no dependency is created until get() runs.
   */
  public static ShareViewModel_Factory create(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<ShareInteractor> shareInteractorProvider, Provider<Router> routerProvider) {
    return new ShareViewModel_Factory(savedStateHandleProvider, appDataInteractorProvider, shareInteractorProvider, routerProvider);
  }

  /**
   * Parameters follow the ShareViewModel constructor order; reordering one without the other would
   * break the build, or would silently swap arguments of the same type.
   */
  public static ShareViewModel newInstance(SavedStateHandle savedStateHandle,
      AppDataInteractor appDataInteractor, ShareInteractor shareInteractor, Router router) {
    return new ShareViewModel(savedStateHandle, appDataInteractor, shareInteractor, router);
  }
}
