/*
 * Builds AppDataRepository objects for Dagger from two stored providers, one for
 * AnalyticsPreferences and one for UserPreferences. The constructor and create() only keep the
 * providers. Nothing is resolved until get(), which asks both providers and hands the results to
 * the static newInstance. Whether the two preferences objects are shared between calls depends on
 * how those providers are scoped, not on this class.
 */
package com.selvetor.citrus.data;

import com.selvetor.citrus.data.local.AnalyticsPreferences;
import com.selvetor.citrus.data.local.UserPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppDataRepository_Factory implements Factory<AppDataRepository> {
  private final Provider<AnalyticsPreferences> analyticsPreferencesProvider;

  private final Provider<UserPreferences> userPreferencesProvider;

  public AppDataRepository_Factory(Provider<AnalyticsPreferences> analyticsPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    this.analyticsPreferencesProvider = analyticsPreferencesProvider;
    this.userPreferencesProvider = userPreferencesProvider;
  }

  @Override
  public AppDataRepository get() {
    // The providers are queried in constructor order, analytics first and then user preferences,
    // on every call.
    return newInstance(analyticsPreferencesProvider.get(), userPreferencesProvider.get());
  }

  public static AppDataRepository_Factory create(
      Provider<AnalyticsPreferences> analyticsPreferencesProvider,
      Provider<UserPreferences> userPreferencesProvider) {
    return new AppDataRepository_Factory(analyticsPreferencesProvider, userPreferencesProvider);
  }

  // Builds the repository directly from preferences objects the caller already holds, with no
  // providers involved.
  public static AppDataRepository newInstance(AnalyticsPreferences analyticsPreferences,
      UserPreferences userPreferences) {
    return new AppDataRepository(analyticsPreferences, userPreferences);
  }
}
