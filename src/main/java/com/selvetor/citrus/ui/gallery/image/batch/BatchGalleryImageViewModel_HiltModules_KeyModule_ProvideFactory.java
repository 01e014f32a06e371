/*
 * Supplies a String key for the batch view model by delegating to
 * BatchGalleryImageViewModel_HiltModules.KeyModule.provide, using one shared factory instance.
 */
package com.selvetor.citrus.ui.gallery.image.batch;

import javax.inject.Provider;

import java.util.Objects;

public final class BatchGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
    public static BatchGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return BatchGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
    }

    public static String provide() {
        String key = BatchGalleryImageViewModel_HiltModules.KeyModule.provide();
        // A null key fails here with a NullPointerException carrying this message.
        Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
        return key;
    }

    @Override // Provider
    public String get() {
        return provide();
    }

    /**
     * The JVM creates INSTANCE once, when create first touches this holder class.
     */
    public static final class InstanceHolder {
        private static final BatchGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatchGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory();

        private InstanceHolder() {
        }
    }
}
