/*
 * Registers PreviewViewModel with Hilt's view model machinery through two Dagger modules.
 * BindsModule puts the view model into a string-keyed ViewModel map, and KeyModule adds the same
 * key to a key set.
 */
package com.selvetor.citrus.ui.preview;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PreviewViewModel_HiltModules {
  private PreviewViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    /**
     * This key must equal the string returned by KeyModule.provide(); if they drift apart, the map
     * entry and the key set no longer line up.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.selvetor.citrus.ui.preview.PreviewViewModel")
    public abstract ViewModel binds(PreviewViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.selvetor.citrus.ui.preview.PreviewViewModel";
    }
  }
}
