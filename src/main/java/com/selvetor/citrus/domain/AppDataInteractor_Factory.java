/*
 * Constructs an AppDataInteractor around an AppDataRepository taken from the injected provider.
 * get() and the static newInstance() both call the constructor directly, so every get() returns a
 * new interactor.
 */
package com.selvetor.citrus.domain;

import com.selvetor.citrus.data.AppDataRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDataInteractor_Factory implements Factory<AppDataInteractor> {
  private final Provider<AppDataRepository> repositoryProvider;

  public AppDataInteractor_Factory(Provider<AppDataRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AppDataInteractor get() {
    return newInstance(repositoryProvider.get());
  }

  public static AppDataInteractor_Factory create(
      Provider<AppDataRepository> repositoryProvider) {
    return new AppDataInteractor_Factory(repositoryProvider);
  }

  /**
   * Usable without a factory when a repository is already at hand.
   */
  public static AppDataInteractor newInstance(AppDataRepository repository) {
    return new AppDataInteractor(repository);
  }
}
