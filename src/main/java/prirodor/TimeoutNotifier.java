package prirodor;

import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;

public final class TimeoutNotifier implements TimeoutListeners.PlacementTimeoutListener {
  public final AdsCoordinator screen;

  public TimeoutNotifier(AdsCoordinator adsCoordinator) {
    screen = adsCoordinator;
  }

  /**
   * On timeout the screen is hidden and an error shown, then event 1001 is reported with the
   * configured seconds. The seconds are 0 when rewarded videos are unavailable.
   */
  @Override
  public final void onPlacementTimedOut(String placementLoading) {
    screen.adManager.hideScreen();
    screen.adManager.displayErrorMessage();
    // The cast throws ClassCastException if placementTracker is not a RewardedVideoManager.
    RewardedVideoManager manager = (RewardedVideoManager) screen.placementTracker;
    int timeoutSeconds =
        !manager.isAvailable() ? 0 : manager.mapping.timeoutSeconds;
    InternalEventBridge.reportRewardedVideoEvent(
        new RewardedVideoEventLayerSdkTimeout(1001, placementLoading, timeoutSeconds));
  }
}
