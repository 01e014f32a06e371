/*
 * Builds BatchGalleryViewModel instances from three providers: an AppDataInteractor, a
 * GalleryInteractor and a Cicerone Router. get() fetches one value from each provider and forwards
 * them to newInstance, which calls the constructor. create only wraps the providers and resolves
 * nothing. newInstance lets callers that already hold the three objects construct the view model
 * without going through providers.
 */
package com.selvetor.citrus.ui.gallery;

import com.github.terrakok.cicerone.Router;
import com.selvetor.citrus.domain.AppDataInteractor;
import com.selvetor.citrus.domain.GalleryInteractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatchGalleryViewModel_Factory implements Factory<BatchGalleryViewModel> {
  private final Provider<AppDataInteractor> appDataInteractorProvider;

  private final Provider<GalleryInteractor> galleryInteractorProvider;

  private final Provider<Router> routerProvider;

  public BatchGalleryViewModel_Factory(Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<GalleryInteractor> galleryInteractorProvider, Provider<Router> routerProvider) {
    this.appDataInteractorProvider = appDataInteractorProvider;
    this.galleryInteractorProvider = galleryInteractorProvider;
    this.routerProvider = routerProvider;
  }

  @Override
  public BatchGalleryViewModel get() {
    // Each call queries all three providers again, so instance sharing depends on the providers'
    // own scopes. The values are passed in the constructor's parameter order.
    return newInstance(appDataInteractorProvider.get(), galleryInteractorProvider.get(), routerProvider.get());
  }

  public static BatchGalleryViewModel_Factory create(
      Provider<AppDataInteractor> appDataInteractorProvider,
      Provider<GalleryInteractor> galleryInteractorProvider, Provider<Router> routerProvider) {
    return new BatchGalleryViewModel_Factory(appDataInteractorProvider, galleryInteractorProvider, routerProvider);
  }

  public static BatchGalleryViewModel newInstance(AppDataInteractor appDataInteractor,
      GalleryInteractor galleryInteractor, Router router) {
    return new BatchGalleryViewModel(appDataInteractor, galleryInteractor, router);
  }
}
