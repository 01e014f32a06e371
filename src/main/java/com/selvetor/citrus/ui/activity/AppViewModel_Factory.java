package com.selvetor.citrus.ui.activity;

import androidx.lifecycle.d0_2;

import ga.a_2;

import i4.l_2;

import o9.b_2;
import o9.j_2;

/**
 * Every get builds a new view model and asks each provider for a value at that moment.
 */
public final class AppViewModel_Factory implements a_2 {
    private final a_2<l_2> routerProvider;

    private final a_2<b_2> appInteractorProvider;

    private final a_2<j_2> subscriptionInteractorProvider;

    private final a_2<o9.a_2> analyticsInteractorProvider;

    private final a_2<d0_2> savedStateHandleProvider;

    public AppViewModel_Factory(a_2<l_2> routerProvider,
                                a_2<b_2> appInteractorProvider,
                                a_2<j_2> subscriptionInteractorProvider,
                                a_2<o9.a_2> analyticsInteractorProvider,
                                a_2<d0_2> savedStateHandleProvider) {
        this.routerProvider = routerProvider;
        this.appInteractorProvider = appInteractorProvider;
        this.subscriptionInteractorProvider = subscriptionInteractorProvider;
        this.analyticsInteractorProvider = analyticsInteractorProvider;
        this.savedStateHandleProvider = savedStateHandleProvider;
    }

    public static AppViewModel_Factory create(a_2<l_2> routerProvider,
                                       a_2<b_2> appInteractorProvider,
                                       a_2<j_2> subscriptionInteractorProvider,
                                       a_2<o9.a_2> analyticsInteractorProvider,
                                       a_2<d0_2> savedStateHandleProvider) {
        return new AppViewModel_Factory(routerProvider, appInteractorProvider, subscriptionInteractorProvider, analyticsInteractorProvider, savedStateHandleProvider);
    }

    public static AppViewModel newInstance(l_2 router, b_2 appInteractor, j_2 subscriptionInteractor, o9.a_2 analyticsInteractor, d0_2 savedStateHandle) {
        // Argument order must match the view model's constructor.
        return new AppViewModel(router, appInteractor, subscriptionInteractor, analyticsInteractor, savedStateHandle);
    }

    @Override
    public AppViewModel get() {
        return newInstance(routerProvider.get(), appInteractorProvider.get(), subscriptionInteractorProvider.get(), analyticsInteractorProvider.get(), savedStateHandleProvider.get());
    }
}
