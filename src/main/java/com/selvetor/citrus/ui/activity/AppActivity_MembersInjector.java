/*
 * Injects the NavigatorHolder into an AppActivity's public field. injectMembers takes a fresh
 * value from the provider on each call and hands it to the static injectNavigatorHolder, which
 * writes the field directly. create is a static shortcut for the constructor.
 */
package com.selvetor.citrus.ui.activity;

import com.github.terrakok.cicerone.NavigatorHolder;

public final class AppActivity_MembersInjector implements dagger.MembersInjector<AppActivity> {
    private final javax.inject.Provider<NavigatorHolder> navigatorHolderProvider;

    public AppActivity_MembersInjector(javax.inject.Provider<NavigatorHolder> navigatorHolderProvider) {
        this.navigatorHolderProvider = navigatorHolderProvider;
    }

    public static dagger.MembersInjector<AppActivity> create(javax.inject.Provider<NavigatorHolder> navigatorHolderProvider) {
        return new AppActivity_MembersInjector(navigatorHolderProvider);
    }

    public static void injectNavigatorHolder(AppActivity instance, NavigatorHolder navigatorHolder) {
        instance.navigatorHolder = navigatorHolder;
    }

    @Override
    public void injectMembers(AppActivity instance) {
        injectNavigatorHolder(instance, navigatorHolderProvider.get());
    }
}
