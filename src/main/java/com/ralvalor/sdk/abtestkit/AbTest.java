/*
 * Immutable record of a resolved A/B test: its key, the chosen variation, and whether that
 * variation came from a local fallback rather than the server.
 */
package com.ralvalor.sdk.abtestkit;

public class AbTest {

  public static final String CONTROL_VARIATION = "control";

  private final String key;
  private final String variation;
  private final boolean local;

  public AbTest(String key, String variation, boolean local) {
    this.key = key;
    this.variation = variation;
    this.local = local;
  }

  public String getKey() {
    return key;
  }

  public String getVariation() {
    return variation;
  }

  public boolean isLocal() {
    return local;
  }
}
