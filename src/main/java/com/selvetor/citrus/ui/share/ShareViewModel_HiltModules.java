/*
 * Registers ShareViewModel with Hilt through two Dagger modules. BindsModule adds the view model
 * to a string-keyed ViewModel map, and KeyModule contributes the same string to a key set.
 */
package com.selvetor.citrus.ui.share;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ShareViewModel_HiltModules {
  private ShareViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * The string key has to match the one returned by KeyModule.provide(), because both modules
     * describe the same entry.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.selvetor.citrus.ui.share.ShareViewModel")
    public abstract ViewModel binds(ShareViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.selvetor.citrus.ui.share.ShareViewModel";
    }
  }
}
