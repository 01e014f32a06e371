/*
 * Reacts to a placement timeout by calling hideScreen and then displayErrorMessage on the
 * coordinator's adsManager. It then reports a timeout event straight through InternalEventBridge
 * rather than through the manager's listeners.
 */
package prirodor;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;

public final class TimeoutNotifier implements TimeoutListeners.PlacementTimeoutListener {
  public final AdsCoordinator screen;

  public TimeoutNotifier(AdsCoordinator adsCoordinator) {
    screen = adsCoordinator;
  }

  @Override
  public final void onPlacementTimedOut(String placementLoading) {
    screen.adsManager.hideScreen();
    screen.adsManager.displayErrorMessage();
    // The cast throws ClassCastException if rewardedVideoApi is not a RewardedVideoManager.
    RewardedVideoManager manager = (RewardedVideoManager) screen.rewardedVideoApi;
    // The reported timeout is the mapping's timeoutSeconds, or 0 when the manager has no mapping.
    int timeoutSeconds =
        !manager.isRewardedVideoAvailable() ? 0 : manager.mapping.timeoutSeconds;
    InternalEventBridge.reportRewardedVideoEvent(
        new RewardedVideoEventLayerSdkTimeout(1001, placementLoading, timeoutSeconds));
  }
}
