package com.ralvalor.sdk.abtestkit;

import java.util.List;

/**
 * In AbTestResolverNetwork every outcome, including fallbacks, is cached per key. Later calls for
 * that key answer from the cache without a request until clean() runs.
 */
public interface AbTestResolver {

  /**
   * Callback used when the current thread need to be notified that the variation was resolved or to
   * communicate errors encountered.
   */
  interface Callback {

    /**
     * Triggered when the current variation has been resolved.
     *
     * @param abTest A/B Test resolved.
     */
    void onVariationResolved(AbTest abTest);

    /**
     * Triggered when an exception occurs.
     *
     * @param exception the corresponding exception.
     */
    void onInternalError(Exception exception);
  }

  /** Callback used to check if a retrieved value from resolvedValue is valid. */
  interface VariationValidator {

    /**
     * Check if the variation is valid and can be used.
     *
     * @param variation The variation to validate
     * @return true will return the variation, false will return the fallback.
     */
    boolean validate(String variation);
  }

  /**
   * Resolve a key and return it's variation. The query is asynchronous. The result is notified
   * through a Callback.
   *
   * <p>If value cannot be retrieved form the server defaultVariation parameter will be used .
   * However, the value must not be null.
   *
   * <p>Once an abtest is resolve the same variation will always be returned.
   *
   * @param defaultVariation The default variation use when the querying fail. Cannot be null.
   * @param abTestKey The ab test key. Cannot be null.
   * @param callback Listen to the end of the querying. The client can be notify on any thread.
   * @param variationValidator Valid the current variation. If false is return the fallback will be
   *     returned.
   */
  void resolveValue(
      String abTestKey,
      String defaultVariation,
      VariationValidator variationValidator,
      Callback callback);

  /** Get all resolved AbTest. */
  List<AbTest> getAllResolvedAbTest();

  /**
   * AbTestResolverNetwork never returns null here. A key that was never resolved yields a new
   * local AbTest with the control variation, and that AbTest is not stored.
   */
  AbTest getResolvedAbTest(String abTestKey);

  /**
   * Remove all resolved ab test. It will force a new call to the server for each ab test key
   * queried.
   */
  void clean();
}
