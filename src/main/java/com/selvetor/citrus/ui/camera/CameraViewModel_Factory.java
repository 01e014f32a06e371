/*
 * Builds CameraViewModel instances for Dagger from four providers: an AppDataInteractor, a
 * CameraInteractor, a SavedStateHandle and a Cicerone Router. Each get() call asks every provider
 * for a value and passes the four values to newInstance, which calls the view model's constructor.
 * The static create method only wraps providers in a new factory and resolves nothing. newInstance
 * skips providers entirely, so code that already holds the four objects can build the view model
 * directly.
 */
package com.selvetor.citrus.ui.camera;

import androidx.lifecycle.SavedStateHandle;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;
import com.selvetor.citrus.domain.CameraInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CameraViewModel_Factory implements Factory<CameraViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<CameraInteractor> cameraInteractorProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Router> routerProvider;

  public CameraViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<CameraInteractor> cameraInteractorProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Router> routerProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.cameraInteractorProvider = cameraInteractorProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public CameraViewModel get() {
    // The providers are asked again on every call, so whether two view models share an interactor
    // or router is decided by how each provider is scoped, not by this factory. The arguments are
    // fetched in the constructor's parameter order.
    return newInstance(appDataInteractorProvider.get(), cameraInteractorProvider.get(), savedStateHandleProvider.get(), routerProvider.get());
  }

  public static CameraViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<CameraInteractor> cameraInteractorProvider,
      Provider<SavedStateHandle> savedStateHandleProvider, Provider<Router> routerProvider) {
    return new CameraViewModel_Factory(appDataInteractorProvider, cameraInteractorProvider, savedStateHandleProvider, routerProvider);
  }

  public static CameraViewModel newInstance(AppDataInteractor appDataInteractor,
      CameraInteractor cameraInteractor, SavedStateHandle savedStateHandle, Router router) {
    return new CameraViewModel(appDataInteractor, cameraInteractor, savedStateHandle, router);
  }
}
