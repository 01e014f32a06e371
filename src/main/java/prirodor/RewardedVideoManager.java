/*
 * Loads and shows rewarded videos by meta placement, translating each one to a mediation placement
 * through the mapping and delegating to the wrapper. A null mapping disables the manager: no
 * callbacks are registered, and load and show return false. Loads in flight are tracked per
 * mediation placement in pendingLoads, which RewardedVideoWrapperListener clears on load success
 * or failure. Progress is reported as events through dispatchEvent, which always delivers them to
 * listeners on the main thread.
 */
package prirodor;

import android.os.Handler;
import android.util.Log;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** {@link RewardedVideoManager} manages behavior of rewarded video ads. */
public final class RewardedVideoManager implements RewardedVideoApi {
  /**
   * How long a load may stay pending before loadRewardedVideo treats it as stale: 60 seconds, that
   * is 60000 ms.
   */
  public static final long REWARD_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60L);

  public final AdsKitWrapper.RewardedVideoManagerWrapper wrapper;
  public final PlacementMapper mapping;
  public final ConsentManager consentManager;

  public final ArrayList listeners;
  /**
   * Maps a mediation placement to the PendingLoad that holds the time its load started.
   */
  public final HashMap pendingLoads;
  public final Thread mainThread;
  public final Handler mainHandler;

  public final void dispatchEvent(final RewardedVideoEvent event) {
    // Off the main thread, the call reposts itself to the main handler and returns at once. So
    // listeners always run on the main thread, in the order events were posted.
    if (Thread.currentThread() != mainThread) {
      mainHandler.post(
          new Runnable() {
            @Override
            public final void run() {
              RewardedVideoManager.this.dispatchEvent(event);
            }
          });
    } else {
      // A listener must not change this list inside its callback, because the for-each loop would
      // then throw ConcurrentModificationException.
      for (RewardedVideoListener listener : (ArrayList<RewardedVideoListener>) listeners) {
        listener.onRewardedVideoEventReceived(event);
      }
    }
  }

  public final void registerCallbacks(ActivityLifecycleRegistry activityLifecycleRegistry) {
    activityLifecycleRegistry.addListener(new RewardedVideoLifecycleObserver(this));
    wrapper.setListener(new RewardedVideoWrapperListener(this));
  }

  public RewardedVideoManager(
      AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper,
      ActivityLifecycleRegistry activityLifecycleRegistry,
      ConsentManager consentManager,
      PlacementMapper mapping,
      Thread mainThread,
      Handler mainHandler) {
    Precondition.checkNotNull(activityLifecycleRegistry);
    Precondition.checkNotNull(consentManager);
    Precondition.checkNotNull(mainThread);
    Precondition.checkNotNull(mainHandler);
    pendingLoads = new HashMap();
    wrapper = rewardedVideoManagerWrapper;
    this.mapping = mapping;
    this.consentManager = consentManager;
    listeners = new ArrayList();
    this.mainThread = mainThread;
    this.mainHandler = mainHandler;

    if (isRewardedVideoAvailable()) {
      registerCallbacks(activityLifecycleRegistry);
    }
  }

  public final boolean isRewardedVideoAvailable() {
    return mapping != null;
  }

  public final boolean loadRewardedVideo(String metaPlacement) {
    if (!isRewardedVideoAvailable()) {
      Log.e(
          "RewardedVideoManager",
          "loadRewardedVideo failed for metaPlacement: "
              + metaPlacement
              + ". !isRewardedVideoAvailable(), check your init of AdsKit");
      return false;
    }
    // An unmapped meta placement throws IllegalArgumentException rather than returning false.
    final String mediationPlacement = mapping.metaToMediationPlacement.get(metaPlacement);
    if (mediationPlacement == null) {
      throw new IllegalArgumentException(
          "No mediation placement for meta placement: " + metaPlacement);
    } else {
      boolean isRewardedVideoAvailable;
      if (!isRewardedVideoAvailable()) {
        isRewardedVideoAvailable = false;
      } else {
        String placement = mapping.metaToMediationPlacement.get(metaPlacement);
        if (placement == null) {
          throw new IllegalArgumentException(
              "No mediation placement for meta placement: " + metaPlacement);
        }
        isRewardedVideoAvailable = wrapper.hasRewardedVideo(placement);
      }
      // A video the wrapper already holds for this placement blocks a new load.
      if (isRewardedVideoAvailable) {
        Log.e(
            "RewardedVideoManager",
            "loadRewardedVideo failed for metaPlacement: "
                + metaPlacement
                + ". Reward already loaded");
        return false;
      } else {
        PendingLoad pendingLoad = (PendingLoad) pendingLoads.get(mediationPlacement);
        if (pendingLoad != null) {
          // A load pending for too long is reported and dropped
          long currentTimeMillis = System.currentTimeMillis();
          long timestamp = pendingLoad.timestamp;
          // Example: a load started at 0 and retried at 61000 ms gives 61000 > 60000. An SDK-layer
          // event with code 1003 then goes out for the meta placement, the entry is dropped, and
          // this call goes on to start a fresh load. At exactly 60000 ms the load still counts as
          // in progress.
          if (currentTimeMillis - timestamp > REWARD_TIMEOUT_MS) {
            String metaPlacementName = mapping.getMetaPlacement(mediationPlacement);
            dispatchEvent(new RewardedVideoEventLayerSdk(1003, metaPlacementName));
            pendingLoads.remove(mediationPlacement);
          }
        }
        if (pendingLoads.containsKey(mediationPlacement)) {
          Log.e(
              "RewardedVideoManager",
              "loadRewardedVideo failed for metaPlacement: "
                  + metaPlacement
                  + ". Reward already loading");
          return false;
        } else {
          // Consent is read at load time and passed to the wrapper, so a consent change affects
          // only later loads.
          boolean hasAnyConsent = consentManager.getStatus();
          // The pending entry is stored before the wrapper call and stays even when the call
          // returns false. Only the wrapper listener's success or failure callback, or the stale
          // check above, removes it.
          pendingLoads.put(mediationPlacement, new PendingLoad(System.currentTimeMillis()));
          boolean result =
              wrapper.loadRewardedVideo(mediationPlacement, metaPlacement, hasAnyConsent);

          if (!result) {
            Log.e(
                "RewardedVideoManager",
                "loadRewardedVideo failed for metaPlacement: "
                    + metaPlacement
                    + ". rewardedVideoManagerWrapper.loadRewardedVideo failed");
          }
          return result;
        }
      }
    }
  }

  public final boolean showRewardedVideo(String metaPlacement) {
    if (!isRewardedVideoAvailable()) {
      Log.e(
          "RewardedVideoManager",
          "loadRewardedVideo failed for metaPlacement: "
              + metaPlacement
              + ". !isRewardedVideoAvailable(), check your init of AdsKit");
      return false;
    }
    String mediation = mapping.metaToMediationPlacement.get(metaPlacement);
    if (mediation == null) {
      throw new IllegalArgumentException(
          "No mediation placement for meta placement: " + metaPlacement);
    } else {
      // The mediation-layer event goes out before the wrapper is asked to show, so listeners hear
      // of the attempt even when showing then fails. The SDK-layer event follows only on success.
      dispatchEvent(
          new RewardedVideoEventLayerAdMediation(
              2004, metaPlacement, AdsKit.getMediation().getMediationId(), mediation));

      boolean result = wrapper.showRewardedVideo(mediation, metaPlacement);

      if (result) {
        dispatchEvent(new RewardedVideoEventLayerSdk(1000, metaPlacement));
      } else {
        Log.e(
            "RewardedVideoManager",
            "showRewardedVideo failed for metaPlacement: "
                + metaPlacement
                + ". rewardedVideoManagerWrapper.showRewardedVideo failed");
      }
      return result;
    }
  }

  public static final class PendingLoad {
    public final long timestamp;

    /**
     * timestamp is in epoch milliseconds from System.currentTimeMillis, matching the subtraction
     * in loadRewardedVideo.
     */
    public PendingLoad(long timestamp) {
      this.timestamp = timestamp;
    }
  }
}
