/*
 * Supplies SettingsViewModel instances from a single AppDataInteractor provider. Each get() takes
 * one value from the provider and passes it to newInstance, which only calls the constructor.
 */
package com.selvetor.citrus.ui.dialog.settings;

import com.selvetor.citrus.domain.AppDataInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  public SettingsViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
  }

  @Override
  public SettingsViewModel get() {
    return newInstance(appDataInteractorProvider.get());
  }

  /**
   * Stores the provider without calling it, so the interactor is resolved lazily on each later
   * get().
   */
  public static SettingsViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider) {
    return new SettingsViewModel_Factory(appDataInteractorProvider);
  }

  public static SettingsViewModel newInstance(AppDataInteractor appDataInteractor) {
    return new SettingsViewModel(appDataInteractor);
  }
}
