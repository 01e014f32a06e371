package prirodor;

/**
 * Groups the placement timeout listener contract; it declares no methods itself.
 */
public interface TimeoutListeners {
  /** Notified with the placement whose timeout elapsed. */
  interface PlacementTimeoutListener {
    void onPlacementTimedOut(String placement);
  }
}
