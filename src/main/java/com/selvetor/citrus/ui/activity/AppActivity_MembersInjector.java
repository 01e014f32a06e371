package com.selvetor.citrus.ui.activity;

import i4.i_2;

public final class AppActivity_MembersInjector implements x9.a_2<AppActivity> {
    private final ga.a_2<i_2> navigatorHolderProvider;

    public AppActivity_MembersInjector(ga.a_2<i_2> navigatorHolderProvider) {
        this.navigatorHolderProvider = navigatorHolderProvider;
    }

    /**
     * Keeps the provider, not a value, so every injection asks it again.
     */
    public static x9.a_2<AppActivity> create(ga.a_2<i_2> navigatorHolderProvider) {
        return new AppActivity_MembersInjector(navigatorHolderProvider);
    }

    /**
     * Writes the field directly, which is why that field is public.
     */
    public static void injectNavigatorHolder(AppActivity instance, i_2 navigatorHolder) {
        instance.navigatorHolder = navigatorHolder;
    }

    @Override
    public void injectMembers(AppActivity instance) {
        injectNavigatorHolder(instance, navigatorHolderProvider.get());
    }
}
