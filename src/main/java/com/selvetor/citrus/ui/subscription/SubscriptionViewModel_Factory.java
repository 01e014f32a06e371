/*
 * Builds SubscriptionViewModel instances for dependency injection from four providers: router,
 * connection info interactor, subscription interactor and image helper. create and the constructor
 * store the providers, newInstance builds a view model from ready values, and get joins the two by
 * resolving each provider first.
 */
package com.selvetor.citrus.ui.subscription;

import javax.inject.Provider;

import com.github.terrakok.cicerone.Router;

import com.selvetor.citrus.domain.interactor.ConnectionInfoInteractor;
import com.selvetor.citrus.domain.interactor.SubscriptionInteractor;

import com.selvetor.citrus.util.ImageHelper;

public final class SubscriptionViewModel_Factory implements Provider<SubscriptionViewModel> {
    private final Provider<ConnectionInfoInteractor> connectionInfoInteractorProvider;
    private final Provider<ImageHelper> imageHelperProvider;
    private final Provider<Router> routerProvider;
    private final Provider<SubscriptionInteractor> subscriptionInteractorProvider;

    /**
     * The parameters arrive in the order router, connection info interactor, subscription
     * interactor, image helper, which differs from the field order above. Callers must follow this
     * parameter order.
     */
    public SubscriptionViewModel_Factory(Provider<Router> routerProvider, Provider<ConnectionInfoInteractor> connectionInfoInteractorProvider, Provider<SubscriptionInteractor> subscriptionInteractorProvider, Provider<ImageHelper> imageHelperProvider) {
        this.routerProvider = routerProvider;
        this.connectionInfoInteractorProvider = connectionInfoInteractorProvider;
        this.subscriptionInteractorProvider = subscriptionInteractorProvider;
        this.imageHelperProvider = imageHelperProvider;
    }

    public static SubscriptionViewModel_Factory create(Provider<Router> routerProvider, Provider<ConnectionInfoInteractor> connectionInfoInteractorProvider, Provider<SubscriptionInteractor> subscriptionInteractorProvider, Provider<ImageHelper> imageHelperProvider) {
        return new SubscriptionViewModel_Factory(routerProvider, connectionInfoInteractorProvider, subscriptionInteractorProvider, imageHelperProvider);
    }

    /**
     * Passes the values straight to the constructor in the same order. This lets callers that
     * already hold resolved dependencies skip the providers.
     */
    public static SubscriptionViewModel newInstance(Router router, ConnectionInfoInteractor connectionInfoInteractor, SubscriptionInteractor subscriptionInteractor, ImageHelper imageHelper) {
        return new SubscriptionViewModel(router, connectionInfoInteractor, subscriptionInteractor, imageHelper);
    }

    @Override
    public SubscriptionViewModel get() {
        // Every call resolves all four providers in parameter order and returns a new view model.
        // Whether a dependency is shared depends on how its provider is scoped, not on this
        // factory.
        return newInstance(this.routerProvider.get(), this.connectionInfoInteractorProvider.get(), this.subscriptionInteractorProvider.get(), this.imageHelperProvider.get());
    }
}
