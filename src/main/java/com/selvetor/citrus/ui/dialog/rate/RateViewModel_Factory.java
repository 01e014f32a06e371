/*
 * Supplies RateViewModel instances from a single AppDataInteractor provider. Each get() asks the
 * provider once and hands the result to newInstance, which only calls the constructor.
 */
package com.selvetor.citrus.ui.dialog.rate;

import com.selvetor.citrus.domain.AppDataInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateViewModel_Factory implements Factory<RateViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  public RateViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
  }

  @Override
  public RateViewModel get() {
    return newInstance(appDataInteractorProvider.get());
  }

  /**
   * Stores the provider without calling it, so the interactor is not resolved until the first
   * get().
   */
  public static RateViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider) {
    return new RateViewModel_Factory(appDataInteractorProvider);
  }

  public static RateViewModel newInstance(AppDataInteractor appDataInteractor) {
    return new RateViewModel(appDataInteractor);
  }
}
