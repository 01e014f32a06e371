/*
 * ShareSingleViewModel_HiltModules_KeyModule_ProvideFactory provides the String key from
 * ShareSingleViewModel_HiltModules.KeyModule.provide() and fails fast if that key is null.
 * create() always returns one shared instance.
 */
package com.selvetor.citrus.ui.share.enhance;

import java.util.Objects;

public final class ShareSingleViewModel_HiltModules_KeyModule_ProvideFactory implements javax.inject.Provider<String> {
    @Override
    public String get() {
        return provide();
    }

    public static ShareSingleViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        String key = ShareSingleViewModel_HiltModules.KeyModule.provide();
        // Throws NullPointerException with this message instead of passing a null key on.
        Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
        return key;
    }

    public static final class InstanceHolder {
        /**
         * Built by class-loading rules on the first create() call and shared afterwards; the
         * factory has no state, so one instance is enough.
         */
        private static final ShareSingleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareSingleViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }
}
