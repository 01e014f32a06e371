/*
 * Constructs a CitrusViewModel from an AppDataInteractor and a Router, each fetched from its own
 * provider. get() reads both providers and passes the results to newInstance(), which calls the
 * constructor.
 */
package com.selvetor.citrus.ui;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CitrusViewModel_Factory implements Factory<CitrusViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<Router> routerProvider;

  public CitrusViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<Router> routerProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public CitrusViewModel get() {
    // Both providers are queried on every call, so each get() builds a new view model. The
    // arguments go in the same order as CitrusViewModel's constructor parameters, interactor
    // first, then router.
    return newInstance(appDataInteractorProvider.get(), routerProvider.get());
  }

  public static CitrusViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider, Provider<Router> routerProvider) {
    return new CitrusViewModel_Factory(appDataInteractorProvider, routerProvider);
  }

  /**
   * Callers that already hold both dependencies can use this directly, bypassing the providers.
   */
  public static CitrusViewModel newInstance(AppDataInteractor appDataInteractor, Router router) {
    return new CitrusViewModel(appDataInteractor, router);
  }
}
