/*
 * Builds AppViewModel instances from five providers: a Cicerone Router, three interactors and a
 * SavedStateHandle. The constructor and create only store the providers, so no dependency is
 * resolved until get runs. get then takes one value from each provider and passes them to
 * newInstance, which calls the view model constructor directly. Each get returns a new view model,
 * so keeping one per screen depends on the ViewModelStore that holds it.
 */
package com.selvetor.citrus.ui.activity;

import androidx.lifecycle.SavedStateHandle;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import o9.b_2;
import o9.j_2;

public final class AppViewModel_Factory implements Provider {
    /**
     * Providers are held instead of values, so dependencies are fetched only when a view model is
     * actually built.
     */
    private final Provider<Router> routerProvider;

    private final Provider<b_2> appInteractorProvider;

    private final Provider<j_2> subscriptionInteractorProvider;

    private final Provider<o9.a_2> analyticsInteractorProvider;

    private final Provider<SavedStateHandle> savedStateHandleProvider;

    public AppViewModel_Factory(Provider<Router> routerProvider,
                                Provider<b_2> appInteractorProvider,
                                Provider<j_2> subscriptionInteractorProvider,
                                Provider<o9.a_2> analyticsInteractorProvider,
                                Provider<SavedStateHandle> savedStateHandleProvider) {
        this.routerProvider = routerProvider;
        this.appInteractorProvider = appInteractorProvider;
        this.subscriptionInteractorProvider = subscriptionInteractorProvider;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    public static AppViewModel_Factory create(Provider<Router> routerProvider,
                                       Provider<b_2> appInteractorProvider,
                                       Provider<j_2> subscriptionInteractorProvider,
                                       Provider<o9.a_2> analyticsInteractorProvider,
                                       Provider<SavedStateHandle> savedStateHandleProvider) {
        return new AppViewModel_Factory(routerProvider, appInteractorProvider, subscriptionInteractorProvider, analyticsInteractorProvider, savedStateHandleProvider);
    }

    /**
     * Static, so code that already holds resolved dependencies can build a view model without any
     * providers.
     */
    public static AppViewModel newInstance(Router router, b_2 appInteractor, j_2 subscriptionInteractor, o9.a_2 analyticsInteractor, SavedStateHandle savedStateHandle) {
        return new AppViewModel(router, appInteractor, subscriptionInteractor, analyticsInteractor, savedStateHandle);
    }

    @Override
    public AppViewModel get() {
        // Argument order must match AppViewModel's constructor: the router, the three interactors
        // in declared order, then the saved state handle.
        return newInstance(routerProvider.get(), appInteractorProvider.get(), subscriptionInteractorProvider.get(), analyticsInteractorProvider.get(), savedStateHandleProvider.get());
    }
}
