/*
 * Builds SplashViewModel instances for dependency injection from two providers, one for the
 * navigation router and one for the user interactor.
 */
package com.selvetor.citrus.ui.splash;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.UserInteractor;

public final class SplashViewModel_Factory implements Provider<SplashViewModel> {
    private final Provider<Router> routerProvider;
    private final Provider<UserInteractor> userInteractorProvider;

    public SplashViewModel_Factory(Provider<Router> routerProvider, Provider<UserInteractor> userInteractorProvider) {
        this.routerProvider = routerProvider;
        this.userInteractorProvider = userInteractorProvider;
    }

    public static SplashViewModel_Factory create(Provider<Router> routerProvider, Provider<UserInteractor> userInteractorProvider) {
        return new SplashViewModel_Factory(routerProvider, userInteractorProvider);
    }

    public static SplashViewModel newInstance(Router router, UserInteractor userInteractor) {
        return new SplashViewModel(router, userInteractor);
    }

    @Override
    public SplashViewModel get() {
        // Asks both providers for a value on every call and builds a fresh view model, so nothing
        // is cached here. Any scoping comes from the providers themselves.
        return newInstance(this.routerProvider.get(), this.userInteractorProvider.get());
    }
}
