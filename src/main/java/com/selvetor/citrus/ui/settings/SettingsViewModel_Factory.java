/*
 * Builds SettingsViewModel instances for Hilt from two providers, a Router and a b_2 settings
 * manager. get() pulls a fresh value from each provider and passes them in constructor order to
 * newInstance.
 */
package com.selvetor.citrus.ui.settings;

import g9.b_2;

import com.github.terrakok.cicerone.Router;

public final class SettingsViewModel_Factory implements javax.inject.Provider {
  private final javax.inject.Provider<Router> routerProvider;

  private final javax.inject.Provider<b_2> settingsManagerProvider;

  public SettingsViewModel_Factory(javax.inject.Provider<Router> routerProvider,
      javax.inject.Provider<b_2> settingsManagerProvider) {
    this.routerProvider = routerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Each call asks both providers again, so every get() builds a new view model.
    return newInstance(routerProvider.get(), settingsManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(javax.inject.Provider<Router> routerProvider,
      javax.inject.Provider<b_2> settingsManagerProvider) {
    return new SettingsViewModel_Factory(routerProvider, settingsManagerProvider);
  }

  /**
   * Static entry that skips the providers when callers already hold the dependencies.
   */
  public static SettingsViewModel newInstance(Router router, b_2 settingsManager) {
    return new SettingsViewModel(router, settingsManager);
  }
}
