/*
 * Builds PreviewViewModel objects for Dagger from four providers: saved state, app data
 * interactor, preview interactor and router. Each get() call resolves all four and passes them to
 * newInstance(), which calls the view model's constructor. The static create() builds a factory
 * from the providers without resolving anything. newInstance() lets callers build the view model
 * from values they already hold.
 */
package com.selvetor.citrus.ui.preview;

import androidx.lifecycle.SavedStateHandle;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;
import com.selvetor.citrus.domain.PreviewInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreviewViewModel_Factory implements Factory<PreviewViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<PreviewInteractor> previewInteractorProvider;

  private final Provider<Router> routerProvider;

  public PreviewViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<PreviewInteractor> previewInteractorProvider, Provider<Router> routerProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.previewInteractorProvider = previewInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public PreviewViewModel get() {
    // Arguments are resolved in the constructor's parameter order. Each call yields a new view
    // model, even when the providers return shared objects.
    return newInstance(savedStateHandleProvider.get(), appDataInteractorProvider.get(), previewInteractorProvider.get(), routerProvider.get());
  }

  /**
   * Only stores the providers. Nothing is resolved until get() is called, so a provider that would
   * fail does not fail here.
   */
  public static PreviewViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<PreviewInteractor> previewInteractorProvider, Provider<Router> routerProvider) {
    return new PreviewViewModel_Factory(savedStateHandleProvider, appDataInteractorProvider, previewInteractorProvider, routerProvider);
  }

  /**
   * Argument order must match the PreviewViewModel constructor exactly; two arguments of the same
   * type would not be caught by the compiler if swapped.
   */
  public static PreviewViewModel newInstance(SavedStateHandle savedStateHandle,
      AppDataInteractor appDataInteractor, PreviewInteractor previewInteractor, Router router) {
    return new PreviewViewModel(savedStateHandle, appDataInteractor, previewInteractor, router);
  }
}
