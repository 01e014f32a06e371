/*
 * Derives the NavigatorHolder from a Cicerone<Router> for Dagger. Each get() pulls a Cicerone from
 * the provider given to the constructor or create() and passes it to the static
 * provideNavigatorHolder(). That method delegates to NavigationModule and rejects a null result.
 */
package com.selvetor.citrus.di;

import com.github.terrakok.cicerone.Cicerone;
import com.github.terrakok.cicerone.NavigatorHolder;
import com.github.terrakok.cicerone.Router;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NavigationModule_ProvideNavigatorHolderFactory implements Factory<NavigatorHolder> {
  private final Provider<Cicerone<Router>> ciceroneProvider;

  public NavigationModule_ProvideNavigatorHolderFactory(Provider<Cicerone<Router>> ciceroneProvider) {
    this.ciceroneProvider = ciceroneProvider;
  }

  @Override
  public NavigatorHolder get() {
    // Whether repeated calls see the same Cicerone depends only on the provider that was passed
    // in.
    return provideNavigatorHolder(ciceroneProvider.get());
  }

  public static NavigationModule_ProvideNavigatorHolderFactory create(
      Provider<Cicerone<Router>> ciceroneProvider) {
    return new NavigationModule_ProvideNavigatorHolderFactory(ciceroneProvider);
  }

  public static NavigatorHolder provideNavigatorHolder(Cicerone<Router> cicerone) {
    return Preconditions.checkNotNullFromProvides(NavigationModule.INSTANCE.provideNavigatorHolder(cicerone));
  }
}
