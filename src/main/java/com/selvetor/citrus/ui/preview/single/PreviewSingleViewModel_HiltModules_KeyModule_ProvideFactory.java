/*
 * Supplies PreviewSingleViewModel's key string: get forwards to provide, which reads
 * KeyModule.provide() and throws NullPointerException with a message if that returns null. create
 * always returns one shared instance, built when InstanceHolder is first loaded.
 */
package com.selvetor.citrus.ui.preview.single;

import javax.inject.Provider;

import java.util.Objects;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PreviewSingleViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static PreviewSingleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = PreviewSingleViewModel_HiltModules.KeyModule.provide();
    Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
    return key;
  }

  public static final class InstanceHolder {
    private static final PreviewSingleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PreviewSingleViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
