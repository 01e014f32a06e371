/*
 * Supplies the string key that Hilt uses to register the splash view model. It delegates to
 * SplashViewModel_HiltModules.KeyModule and refuses a null result.
 */
package com.selvetor.citrus.ui.splash;

import javax.inject.Provider;

import java.util.Objects;

public final class SplashViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {

    public static final class InstanceHolder {
        /**
         * The holder class is loaded only when create first runs, giving one lazily built,
         * thread-safe shared factory.
         */
        private static final SplashViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SplashViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }

    public static SplashViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        String provide = SplashViewModel_HiltModules.KeyModule.provide();
        // A null key throws NullPointerException with this message instead of being handed to the
        // binding map.
        Objects.requireNonNull(provide, "Cannot return null from a non-@Nullable @Provides method");
        return provide;
    }

    @Override
    public String get() {
        return provide();
    }
}
