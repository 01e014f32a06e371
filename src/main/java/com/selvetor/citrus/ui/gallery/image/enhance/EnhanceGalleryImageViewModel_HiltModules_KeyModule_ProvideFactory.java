/*
 * Supplies the string key for EnhanceGalleryImageViewModel by delegating to KeyModule.provide,
 * through one shared factory instance.
 */
package com.selvetor.citrus.ui.gallery.image.enhance;

import javax.inject.Provider;

import java.util.Objects;

public final class EnhanceGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory implements Provider<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EnhanceGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory create(
      ) {
    // The JVM initializes the holder class on first access, so the singleton is created lazily and
    // only once.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = EnhanceGalleryImageViewModel_HiltModules.KeyModule.provide();
    // A null key fails here with a NullPointerException that carries this message.
    Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
    return key;
  }

  public static final class InstanceHolder {
    private static final EnhanceGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EnhanceGalleryImageViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
