/*
 * Builds BatchGalleryImageViewModel instances from three javax.inject Providers, one each for the
 * router, the saved state handle and the gallery interactor. get pulls a value from each provider
 * and passes them to newInstance. create and newInstance let callers build the factory or the view
 * model directly.
 */
package com.selvetor.citrus.ui.gallery.image.batch;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.GalleryInteractor;

public final class BatchGalleryImageViewModel_Factory implements Provider {
    private final Provider<GalleryInteractor> galleryInteractorProvider;
    private final Provider<Router> routerProvider;
    private final Provider<SavedStateHandle> savedStateHandleProvider;

    public BatchGalleryImageViewModel_Factory(Provider<Router> routerProvider, Provider<SavedStateHandle> savedStateHandleProvider, Provider<GalleryInteractor> galleryInteractorProvider) {
        this.routerProvider = routerProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
        this.galleryInteractorProvider = galleryInteractorProvider;
    }

    @Override
    public BatchGalleryImageViewModel get() {
        // Nothing is cached: every call reads each provider again, in router, state handle,
        // interactor order, and returns a new view model.
        return newInstance((Router)this.routerProvider.get(), (SavedStateHandle)this.savedStateHandleProvider.get(), (GalleryInteractor)this.galleryInteractorProvider.get());
    }

    public static BatchGalleryImageViewModel_Factory create(Provider<Router> routerProvider, Provider<SavedStateHandle> savedStateHandleProvider, Provider<GalleryInteractor> galleryInteractorProvider) {
        return new BatchGalleryImageViewModel_Factory(routerProvider, savedStateHandleProvider, galleryInteractorProvider);
    }

    public static BatchGalleryImageViewModel newInstance(Router router, SavedStateHandle savedStateHandle, GalleryInteractor galleryInteractor) {
        return new BatchGalleryImageViewModel(router, savedStateHandle, galleryInteractor);
    }
}
