package com.selvetor.citrus.ui.rate;

import g9.b_2;

import ga.a_2;

import i4.l_2;

import o9.k_2;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RateViewModel_Factory implements a_2 {
  private final a_2<l_2> routerProvider;

  private final a_2<k_2> userInteractorProvider;

  private final a_2<b_2> settingsManagerProvider;

  public RateViewModel_Factory(a_2<l_2> routerProvider,
      a_2<k_2> userInteractorProvider, a_2<b_2> settingsManagerProvider) {
    this.routerProvider = routerProvider;
    this.userInteractorProvider = userInteractorProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  // Each call resolves all three providers and returns a new RateViewModel. Nothing is cached
  // here.
  @Override
  public RateViewModel get() {
    return newInstance(routerProvider.get(), userInteractorProvider.get(), settingsManagerProvider.get());
  }

  public static RateViewModel_Factory create(a_2<l_2> routerProvider,
      a_2<k_2> userInteractorProvider, a_2<b_2> settingsManagerProvider) {
    return new RateViewModel_Factory(routerProvider, userInteractorProvider, settingsManagerProvider);
  }

  // The parameter order router, user interactor, settings manager must match the RateViewModel
  // constructor.
  public static RateViewModel newInstance(l_2 router, k_2 userInteractor,
      b_2 settingsManager) {
    return new RateViewModel(router, userInteractor, settingsManager);
  }
}
