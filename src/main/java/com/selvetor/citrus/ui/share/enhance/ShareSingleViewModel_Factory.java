/*
 * ShareSingleViewModel_Factory is a javax.inject.Provider that builds a ShareSingleViewModel from
 * seven other providers: router, saved state, subscription, user, photo, file manager and app
 * dependencies. It holds the providers and resolves them on each get(), not when it is
 * constructed. create() wraps a set of providers in a new factory, and newInstance() builds the
 * view model directly from ready values. Every instance built here gets its dependencies in the
 * same order the constructor takes them.
 */
package com.selvetor.citrus.ui.share.enhance;

import androidx.lifecycle.SavedStateHandle;

import com.github.terrakok.cicerone.Router;

import o9.b_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

import t9.h_2;

public final class ShareSingleViewModel_Factory implements javax.inject.Provider<ShareSingleViewModel> {
    /**
     * Stored as providers, not as values, so nothing is resolved until get() is called.
     */
    private final javax.inject.Provider<Router> routerProvider;

    private final javax.inject.Provider<SavedStateHandle> savedStateHandleProvider;

    private final javax.inject.Provider<j_2> subscriptionInteractorProvider;

    private final javax.inject.Provider<k_2> userInteractorProvider;

    private final javax.inject.Provider<f_2> photoInteractorProvider;

    private final javax.inject.Provider<h_2> fileManagerProvider;

    private final javax.inject.Provider<b_2> appInteractorProvider;

    public ShareSingleViewModel_Factory(javax.inject.Provider<Router> routerProvider,
                                        javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
                                        javax.inject.Provider<j_2> subscriptionInteractorProvider,
                                        javax.inject.Provider<k_2> userInteractorProvider,
                                        javax.inject.Provider<f_2> photoInteractorProvider, javax.inject.Provider<h_2> fileManagerProvider,
                                        javax.inject.Provider<b_2> appInteractorProvider) {
        this.routerProvider = routerProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
        this.subscriptionInteractorProvider = subscriptionInteractorProvider;
        this.userInteractorProvider = userInteractorProvider;
        this.photoInteractorProvider = photoInteractorProvider;
        this.fileManagerProvider = fileManagerProvider;
        this.appInteractorProvider = appInteractorProvider;
    }

    @Override
    public ShareSingleViewModel get() {
        // Each call asks every provider afresh and always builds a new view model. Whether
        // dependencies are shared between view models depends on how each provider is scoped.
        return newInstance(routerProvider.get(), savedStateHandleProvider.get(),
                subscriptionInteractorProvider.get(), userInteractorProvider.get(),
                photoInteractorProvider.get(), fileManagerProvider.get(), appInteractorProvider.get());
    }

    public static ShareSingleViewModel_Factory create(javax.inject.Provider<Router> routerProvider,
                                                      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
                                                      javax.inject.Provider<j_2> subscriptionInteractorProvider,
                                                      javax.inject.Provider<k_2> userInteractorProvider,
                                                      javax.inject.Provider<f_2> photoInteractorProvider,
                                                      javax.inject.Provider<h_2> fileManagerProvider, javax.inject.Provider<b_2> appInteractorProvider) {
        // Makes no checks on the providers; a null one only fails later, when get() calls it.
        return new ShareSingleViewModel_Factory(routerProvider, savedStateHandleProvider, subscriptionInteractorProvider, userInteractorProvider, photoInteractorProvider, fileManagerProvider, appInteractorProvider);
    }

    public static ShareSingleViewModel newInstance(Router router,
                                                   SavedStateHandle savedStateHandle, j_2 subscriptionInteractor,
                                                   k_2 userInteractor, f_2 photoInteractor,
                                                   h_2 fileManager, b_2 appInteractor) {
        // The argument order must match ShareSingleViewModel's constructor, since several
        // parameters could be swapped without the types catching it.
        return new ShareSingleViewModel(router, savedStateHandle, subscriptionInteractor, userInteractor, photoInteractor, fileManager, appInteractor);
    }
}
