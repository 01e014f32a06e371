package prirodor;

/**
 * Callbacks for placement readiness, failure and closing, keyed by placement id.
 */
public interface PlacementCallbacks {
  void notifyPlacement(TimeOutListener placementListener);

  void onPlacementReady(String placementId);

  void onPlacementFailed(String placementId);

  /** Told when a placement got no answer within the timeout. */
  interface TimeOutListener {
    String getPlacementId();

    void onTimeOut(String placementId, int timeoutSeconds);
  }

  interface PlacementClosedCallback {
    void onPlacementClosed(String placementId);
  }
}
