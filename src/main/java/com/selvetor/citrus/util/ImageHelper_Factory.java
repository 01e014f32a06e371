/*
 * Builds ImageHelper objects for Dagger from a Context provider. Each get() call resolves the
 * context and passes it to newInstance(), which calls the constructor.
 */
package com.selvetor.citrus.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ImageHelper_Factory implements Factory<ImageHelper> {
  private final Provider<Context> contextProvider;

  public ImageHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageHelper get() {
    // A new ImageHelper is made on each call; the context's lifetime depends on what the provider
    // supplies.
    return newInstance(contextProvider.get());
  }

  public static ImageHelper_Factory create(Provider<Context> contextProvider) {
    return new ImageHelper_Factory(contextProvider);
  }

  public static ImageHelper newInstance(Context context) {
    return new ImageHelper(context);
  }
}
