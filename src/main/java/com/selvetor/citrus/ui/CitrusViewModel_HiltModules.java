/*
 * Registers CitrusViewModel with Hilt's view-model lookup through two Dagger modules. BindsModule
 * puts the class into a string-keyed ViewModel map, and KeyModule adds the same key to a set of
 * known keys.
 */
package com.selvetor.citrus.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CitrusViewModel_HiltModules {
  private CitrusViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The StringKey here and the string returned by KeyModule.provide() must be identical, or the
     * key set and the map will not line up.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.selvetor.citrus.ui.CitrusViewModel")
    public abstract ViewModel binds(CitrusViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes one entry to the key set, so each view model class adds its own key alongside
     * this one.
     */
    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.selvetor.citrus.ui.CitrusViewModel"; }
  }
}
