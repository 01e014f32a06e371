/*
 * Derives the Router from a Cicerone<Router> for Dagger. get() asks the provider for a Cicerone
 * and passes it to provideRouter(), which delegates to NavigationModule and rejects a null result.
 */
package com.selvetor.citrus.di;

import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationModule_ProvideRouterFactory implements Factory<Router> {
  private final Provider<Cicerone<Router>> ciceroneProvider;

  public NavigationModule_ProvideRouterFactory(Provider<Cicerone<Router>> ciceroneProvider) {
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public Router get() {
    // The Router factory and the NavigatorHolder factory each read their own Cicerone provider, so
    // both refer to one Cicerone only if those providers return the same instance.
    return provideRouter(ciceroneProvider.get());
  }

  public static NavigationModule_ProvideRouterFactory create(
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new NavigationModule_ProvideRouterFactory(ciceroneProvider);
  }

  public static Router provideRouter(Cicerone<Router> cicerone) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideRouter(cicerone));
  }
}
