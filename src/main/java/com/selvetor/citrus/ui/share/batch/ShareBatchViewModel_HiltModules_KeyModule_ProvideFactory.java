/*
 * Provides the string key that ShareBatchViewModel_HiltModules.KeyModule.provide() returns,
 * through one shared factory instance.
 */
package com.selvetor.citrus.ui.share.batch;

import java.util.Objects;

public final class ShareBatchViewModel_HiltModules_KeyModule_ProvideFactory implements javax.inject.Provider {
  @Override
  public String get() {
    return provide();
  }

  public static ShareBatchViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is loaded only on first call, so the singleton is created lazily without
    // locking.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = ShareBatchViewModel_HiltModules.KeyModule.provide();
    // A null key fails at once with a NullPointerException carrying this message, instead of
    // passing null to callers.
    Objects.requireNonNull(key, "Cannot return null from a non-@Nullable @Provides method");
    return key;
  }

  public static final class InstanceHolder {
    private static final ShareBatchViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareBatchViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {}
  }
}
