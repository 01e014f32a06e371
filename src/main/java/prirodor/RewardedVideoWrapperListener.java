/*
 * Receives the wrapper's rewarded video callbacks and maps each mediation placement back to a meta
 * placement through the manager's mapping. It then forwards the result as an event through the
 * manager's dispatchEvent. Load outcomes also clear the pending load entry, which lets
 * loadRewardedVideo accept the next load for that placement.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;

import java.util.Set;

/** This listener bridges the mediation listener */
public final class RewardedVideoWrapperListener
    implements AdsKitWrapper.RewardedVideoManagerWrapper.Listener {
  public final RewardedVideoManager manager;

  public RewardedVideoWrapperListener(RewardedVideoManager manager) {
    this.manager = manager;
  }

  @Override
  public final void onRewardedVideoCompleted(Set<String> placements) {
    // Sends one event per placement in the set, so an empty set dispatches nothing.
    for (String mediationPlacement : placements) {
      String metaPlacement = manager.mapping.getMetaPlacement(mediationPlacement);
      manager.dispatchEvent(new RewardedVideoEventLayerSdk(1002, metaPlacement));
    }
  }

  @Override
  public final void onRewardedVideoLoadFailure(String mediationPlacement, int errorCode) {
    // The entry is removed on the wrapper's thread before dispatch, which may be posted to the
    // main thread. So a listener reacting to this event can already start a new load.
    manager.pendingLoads.remove(mediationPlacement);
    String metaPlacement = manager.mapping.getMetaPlacement(mediationPlacement);

    manager.dispatchEvent(
        new RewardedVideoEventLayerAdMediation(
            2002, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
  }

  @Override
  public final void onRewardedVideoLoadSuccess(String mediationPlacement) {
    manager.pendingLoads.remove(mediationPlacement);
    String metaPlacement = manager.mapping.getMetaPlacement(mediationPlacement);

    manager.dispatchEvent(
        new RewardedVideoEventLayerAdMediation(
            2001, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
  }

  @Override
  public final void onRewardedVideoStarted(String mediationPlacement) {
    // Starting playback leaves pendingLoads untouched.
    String metaPlacement = manager.mapping.getMetaPlacement(mediationPlacement);

    manager.dispatchEvent(
        new RewardedVideoEventLayerAdMediation(
            2003, metaPlacement, AdsKit.getMediation().getMediationId(), mediationPlacement));
  }
}
