/*
 * Produces AnalyticsPreferences from a Context. The Context comes from a stored provider and is
 * read when get() runs, and the construction itself is delegated to newInstance.
 */
package com.selvetor.citrus.data.local;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsPreferences_Factory implements Factory<AnalyticsPreferences> {
  private final Provider<Context> contextProvider;

  public AnalyticsPreferences_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AnalyticsPreferences get() {
    // The Context is fetched here rather than when the factory is created, so each call sees
    // whatever the provider currently returns.
    return newInstance(contextProvider.get());
  }

  public static AnalyticsPreferences_Factory create(Provider<Context> contextProvider) {
    return new AnalyticsPreferences_Factory(contextProvider);
  }

  public static AnalyticsPreferences newInstance(Context context) {
    return new AnalyticsPreferences(context);
  }
}
