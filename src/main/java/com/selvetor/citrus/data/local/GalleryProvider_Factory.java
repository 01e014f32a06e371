/*
 * Produces GalleryProvider objects the same way. The Context provider is stored, its value is read
 * inside get(), and newInstance does the construction.
 */
package com.selvetor.citrus.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GalleryProvider_Factory implements Factory<GalleryProvider> {
  private final Provider<Context> contextProvider;

  public GalleryProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GalleryProvider get() {
    // A new GalleryProvider is built on each call unless an outer scope caches this factory's
    // result.
    return newInstance(contextProvider.get());
  }

  public static GalleryProvider_Factory create(Provider<Context> contextProvider) {
    return new GalleryProvider_Factory(contextProvider);
  }

  public static GalleryProvider newInstance(Context context) {
    return new GalleryProvider(context);
  }
}
