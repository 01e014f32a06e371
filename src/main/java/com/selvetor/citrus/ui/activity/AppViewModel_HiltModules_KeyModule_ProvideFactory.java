/*
 * Supplies the key string that AppViewModel_HiltModules.KeyModule provides, through one shared
 * factory held in InstanceHolder. Both get and the static provide delegate to the module and
 * reject a null key with a NullPointerException. The holder class is initialised on first access,
 * so the instance is created only when create is first called.
 */
package com.selvetor.citrus.ui.activity;

import javax.inject.Provider;

import java.util.Objects;

public final class AppViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
    @Override
    public String get() {
        return provide();
    }

    public static AppViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        String key = AppViewModel_HiltModules.KeyModule.provide();
        Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
        return key;
    }

    public static final class InstanceHolder {
        private static final AppViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {}
    }
}
