/*
 * Injects the NavigatorHolder field of a CitrusActivity for Dagger. injectMembers() fetches a
 * holder from the provider and hands it to the static injectNavigatorHolder(), which assigns it.
 * Each injection asks the provider again.
 */
package com.selvetor.citrus.ui;

import com.github.terrakok.cicerone.NavigatorHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CitrusActivity_MembersInjector implements MembersInjector<CitrusActivity> {
  private final Provider<NavigatorHolder> navigatorHolderProvider;

  public CitrusActivity_MembersInjector(Provider<NavigatorHolder> navigatorHolderProvider) {
    this.navigatorHolderProvider = navigatorHolderProvider;
  }

  public static MembersInjector<CitrusActivity> create(
      Provider<NavigatorHolder> navigatorHolderProvider) {
    return new CitrusActivity_MembersInjector(navigatorHolderProvider);
  }

  @Override
  public void injectMembers(CitrusActivity instance) {
    injectNavigatorHolder(instance, navigatorHolderProvider.get());
  }

  public static void injectNavigatorHolder(CitrusActivity instance,
      NavigatorHolder navigatorHolder) {
    // The field is written directly, so navigatorHolder in CitrusActivity must stay non-private
    // for this assignment to compile.
    instance.navigatorHolder = navigatorHolder;
  }
}
