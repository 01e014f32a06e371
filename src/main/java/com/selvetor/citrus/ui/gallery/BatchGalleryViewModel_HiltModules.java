/*
 * Registers BatchGalleryViewModel with Hilt's view model lookup through two modules. BindsModule
 * places the view model in a map under its fully qualified class name, and KeyModule adds that
 * same name to the key set.
 */
package com.selvetor.citrus.ui.gallery;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class BatchGalleryViewModel_HiltModules {
  private BatchGalleryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.selvetor.citrus.ui.gallery.BatchGalleryViewModel")
    public abstract ViewModel binds(BatchGalleryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      // Must remain the same string as the StringKey on BindsModule.binds, or the key set and the
      // map entry would name different view models.
      return "com.selvetor.citrus.ui.gallery.BatchGalleryViewModel";
    }
  }
}
