/*
 * Provides RateViewModel's key string: get and provide both return KeyModule.provide(), and create
 * always returns the single instance held by InstanceHolder.
 */
package com.selvetor.citrus.ui.rate;

import javax.inject.Provider;

import java.util.Objects;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RateViewModel_HiltModules_KeyModule_ProvideFactory implements Provider {
  @Override
  public String get() {
    return provide();
  }

  public static RateViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = RateViewModel_HiltModules.KeyModule.provide();
    // KeyModule.provide returns a constant literal, so this null check never throws here.
    Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
    return key;
  }

  public static final class InstanceHolder {
    private static final RateViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RateViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
