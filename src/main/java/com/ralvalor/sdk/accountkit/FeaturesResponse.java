/*
 * Deserialization target for a features response: three maps from a string key to FeatureEntry,
 * read from the JSON fields android, ios and web.
 */
package com.ralvalor.sdk.accountkit;

import com.squareup.moshi.Json;

import java.util.Map;

class FeaturesResponse {
  @Json(name = "android")
  public final Map<String, FeatureEntry> androidFeatures;
  @Json(name = "ios")
  public final Map<String, FeatureEntry> iosFeatures;
  @Json(name = "web")
  public final Map<String, FeatureEntry> webFeatures;

  public FeaturesResponse(Map<String, FeatureEntry> androidFeatures,
                          Map<String, FeatureEntry> iosFeatures,
                          Map<String, FeatureEntry> webFeatures) {
    this.androidFeatures = androidFeatures;
    this.iosFeatures = iosFeatures;
    this.webFeatures = webFeatures;
  }
}
