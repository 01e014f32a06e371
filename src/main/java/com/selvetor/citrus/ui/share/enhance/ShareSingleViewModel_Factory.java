package com.selvetor.citrus.ui.share.enhance;

import androidx.lifecycle.d0_2;

import i4.l_2;

import o9.b_2;
import o9.f_2;
import o9.j_2;
import o9.k_2;

import t9.h_2;

/**
 * Builds ShareSingleViewModel from seven providers. Each call to get() creates a new view model
 * rather than reusing one.
 */
public final class ShareSingleViewModel_Factory implements ga.a_2<ShareSingleViewModel> {
    private final ga.a_2<l_2> routerProvider;

    private final ga.a_2<d0_2> savedStateHandleProvider;

    private final ga.a_2<j_2> subscriptionInteractorProvider;

    private final ga.a_2<k_2> userInteractorProvider;

    private final ga.a_2<f_2> photoInteractorProvider;

    private final ga.a_2<h_2> fileManagerProvider;

    private final ga.a_2<b_2> appInteractorProvider;

    /**
     * Only the providers are stored here. No dependency is resolved until get() is called.
     */
    public ShareSingleViewModel_Factory(ga.a_2<l_2> routerProvider,
                                        ga.a_2<d0_2> savedStateHandleProvider,
                                        ga.a_2<j_2> subscriptionInteractorProvider,
                                        ga.a_2<k_2> userInteractorProvider,
                                        ga.a_2<f_2> photoInteractorProvider, ga.a_2<h_2> fileManagerProvider,
                                        ga.a_2<b_2> appInteractorProvider) {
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
        // Pulls one value from every provider on each call. The argument order must match
        // newInstance and the view model constructor, since several parameters are only told apart
        // by position.
        return newInstance(routerProvider.get(), savedStateHandleProvider.get(),
                subscriptionInteractorProvider.get(), userInteractorProvider.get(),
                photoInteractorProvider.get(), fileManagerProvider.get(), appInteractorProvider.get());
    }

    /**
     * Static entry point that is equivalent to the constructor.
     */
    public static ShareSingleViewModel_Factory create(ga.a_2<l_2> routerProvider,
                                                      ga.a_2<d0_2> savedStateHandleProvider,
                                                      ga.a_2<j_2> subscriptionInteractorProvider,
                                                      ga.a_2<k_2> userInteractorProvider,
                                                      ga.a_2<f_2> photoInteractorProvider,
                                                      ga.a_2<h_2> fileManagerProvider, ga.a_2<b_2> appInteractorProvider) {
        return new ShareSingleViewModel_Factory(routerProvider, savedStateHandleProvider, subscriptionInteractorProvider, userInteractorProvider, photoInteractorProvider, fileManagerProvider, appInteractorProvider);
    }

    /**
     * Builds directly from dependencies that are already resolved, bypassing the providers.
     */
    public static ShareSingleViewModel newInstance(l_2 router,
                                                   d0_2 savedStateHandle, j_2 subscriptionInteractor,
                                                   k_2 userInteractor, f_2 photoInteractor,
                                                   h_2 fileManager, b_2 appInteractor) {
        return new ShareSingleViewModel(router, savedStateHandle, subscriptionInteractor, userInteractor, photoInteractor, fileManager, appInteractor);
    }
}
