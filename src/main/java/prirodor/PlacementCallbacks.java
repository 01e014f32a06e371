package prirodor;

/**
 * Callbacks for placement readiness, failure and closing, keyed by placement id.
 */
public interface PlacementCallbacks {
  void notifyPlacement(TimeOutListener placementListener);

  void onPlacementReady(String placementId);

  void onPlacementFailed(String placementId);

  interface PlacementClosedCallback {
    void onPlacementClosed(String placementId);
  }
}
