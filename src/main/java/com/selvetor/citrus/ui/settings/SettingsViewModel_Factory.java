package com.selvetor.citrus.ui.settings;

import g9.b_2;

import i4.l_2;

/**
 * Builds SettingsViewModel from two providers, read in constructor order.
 */
public final class SettingsViewModel_Factory implements ga.a_2 {
  private final ga.a_2<l_2> routerProvider;

  private final ga.a_2<b_2> settingsManagerProvider;

  public SettingsViewModel_Factory(ga.a_2<l_2> routerProvider,
      ga.a_2<b_2> settingsManagerProvider) {
    this.routerProvider = routerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Every call returns a new view model. Nothing is cached here.
    return newInstance(routerProvider.get(), settingsManagerProvider.get());
  }

  public static SettingsViewModel_Factory create(ga.a_2<l_2> routerProvider,
      ga.a_2<b_2> settingsManagerProvider) {
    return new SettingsViewModel_Factory(routerProvider, settingsManagerProvider);
  }

  public static SettingsViewModel newInstance(l_2 router, b_2 settingsManager) {
    return new SettingsViewModel(router, settingsManager);
  }
}
