/*
 * Builds HomeViewModel objects for Dagger from two providers, one for the app data interactor and
 * one for the router. Each get() call pulls a value from both providers and hands them to
 * newInstance(). create() only wraps providers, and newInstance() builds the view model from
 * arguments that are already resolved.
 */
package com.selvetor.citrus.ui.home;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<Router> routerProvider;

  public HomeViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<Router> routerProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public HomeViewModel get() {
    // The providers are asked again on every call, so whether both view models share one
    // interactor or router depends on the providers' scoping.
    return newInstance(appDataInteractorProvider.get(), routerProvider.get());
  }

  public static HomeViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider, Provider<Router> routerProvider) {
    return new HomeViewModel_Factory(appDataInteractorProvider, routerProvider);
  }

  public static HomeViewModel newInstance(AppDataInteractor appDataInteractor, Router router) {
    return new HomeViewModel(appDataInteractor, router);
  }
}
