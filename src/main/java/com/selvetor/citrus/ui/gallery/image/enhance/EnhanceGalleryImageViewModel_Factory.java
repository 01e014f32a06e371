/*
 * Builds EnhanceGalleryImageViewModel instances from three providers for dependency injection.
 * create wraps the providers. get pulls a fresh value from each provider on every call and passes
 * them to newInstance. newInstance can also be called directly with ready values.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.GalleryInteractor;

public final class EnhanceGalleryImageViewModel_Factory implements Provider<EnhanceGalleryImageViewModel> {
  private final Provider<Router> routerProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<GalleryInteractor> galleryInteractorProvider;

  public EnhanceGalleryImageViewModel_Factory(Provider<Router> routerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GalleryInteractor> galleryInteractorProvider) {
    this.routerProvider = routerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.galleryInteractorProvider = galleryInteractorProvider;
  }

  /**
   * This only stores the providers; nothing is resolved until get is called.
   */
  public static EnhanceGalleryImageViewModel_Factory create(Provider<Router> routerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<GalleryInteractor> galleryInteractorProvider) {
    return new EnhanceGalleryImageViewModel_Factory(routerProvider, savedStateHandleProvider, galleryInteractorProvider);
  }

  public static EnhanceGalleryImageViewModel newInstance(Router router,
      SavedStateHandle savedStateHandle, GalleryInteractor galleryInteractor) {
    return new EnhanceGalleryImageViewModel(router, savedStateHandle, galleryInteractor);
  }

  @Override
  public EnhanceGalleryImageViewModel get() {
    // Each call asks every provider again, so each view model gets whatever the providers return
    // at that moment, in the constructor's order: router, saved state, then interactor.
    return newInstance(routerProvider.get(), savedStateHandleProvider.get(), galleryInteractorProvider.get());
  }
}
