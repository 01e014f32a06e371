/*
 * Creates a RateViewModel from three providers: get() reads the router, user interactor and
 * settings manager providers in constructor order and passes the values to newInstance, so each
 * call builds a new view model. create wraps the constructor, and newInstance takes ready values
 * directly.
 */
package com.selvetor.citrus.ui.rate;

import g9.b_2;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.k_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RateViewModel_Factory implements Provider {
  private final Provider<Router> routerProvider;

  private final Provider<k_2> userInteractorProvider;

  private final Provider<b_2> settingsManagerProvider;

  // Only stores the providers; none is called until get().
  public RateViewModel_Factory(Provider<Router> routerProvider,
      Provider<k_2> userInteractorProvider, Provider<b_2> settingsManagerProvider) {
    this.routerProvider = routerProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public RateViewModel get() {
    return newInstance(routerProvider.get(), userInteractorProvider.get(), settingsManagerProvider.get());
  }

  public static RateViewModel_Factory create(Provider<Router> routerProvider,
      Provider<k_2> userInteractorProvider, Provider<b_2> settingsManagerProvider) {
    return new RateViewModel_Factory(routerProvider, userInteractorProvider, settingsManagerProvider);
  }

  public static RateViewModel newInstance(Router router, k_2 userInteractor,
      b_2 settingsManager) {
    return new RateViewModel(router, userInteractor, settingsManager);
  }
}
