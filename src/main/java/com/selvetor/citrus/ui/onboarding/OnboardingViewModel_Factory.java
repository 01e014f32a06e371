/*
 * Builds OnboardingViewModel objects for Dagger from a single router provider. get() resolves the
 * router and passes it to newInstance(), which calls the constructor.
 */
package com.selvetor.citrus.ui.onboarding;

import com.github.terrakok.cicerone.Router;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingViewModel_Factory implements Factory<OnboardingViewModel> {
  private final Provider<Router> routerProvider;

  public OnboardingViewModel_Factory(Provider<Router> routerProvider) {
    this.routerProvider = routerProvider;
  }

  @Override
  public OnboardingViewModel get() {
    // A new view model is made on each call, and the router comes from whatever the provider
    // returns at that moment.
    return newInstance(routerProvider.get());
  }

  public static OnboardingViewModel_Factory create(Provider<Router> routerProvider) {
    return new OnboardingViewModel_Factory(routerProvider);
  }

  public static OnboardingViewModel newInstance(Router router) {
    return new OnboardingViewModel(router);
  }
}
