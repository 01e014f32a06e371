/*
 * Provides the string key that SettingsViewModel_HiltModules.KeyModule.provide() returns, through
 * a single shared factory instance.
 */
package com.selvetor.citrus.ui.settings;

import java.util.Objects;

public final class SettingsViewModel_HiltModules_KeyModule_ProvideFactory implements javax.inject.Provider {
  @Override
  public String get() {
    return provide();
  }

  public static SettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded only on first call, so the singleton is created lazily without
    // locking.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = SettingsViewModel_HiltModules.KeyModule.provide();
    // A null key fails here at once with a NullPointerException carrying this message.
    Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
    return key;
  }

  public static final class InstanceHolder {
    private static final SettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SettingsViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
