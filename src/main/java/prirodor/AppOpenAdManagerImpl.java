/*
 * Routes app open ads between the app's meta placements and the wrapper's mediation placements,
 * mapping both ways through config.placements. Each load or show first sends an event to the
 * registered listeners and then calls the wrapper. WrapperListener turns the wrapper's callbacks
 * back into events and stops the load timers in the timeout manager. lastShowTimestamp is written
 * when the wrapper reports a show, and it gates the next show.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerAdMediation;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerSdk;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEventSdkShowSkipped;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * App open ads per meta placement: loads are timed by the timeout manager, and a show within the
 * configured delay after the last one is skipped. Without a config, every placement is unknown.
 */
public final class AppOpenAdManagerImpl implements AppOpenAdManager {
  public final RewardedVideoConfig config;
  public final AdsKitWrapper.AppOpenAdManagerWrapper wrapper;
  public final TimeOutManagerImpl timeOutManager;
  public final ArrayList<AppOpenAdListener> listeners = new ArrayList<>();
  /**
   * Minimum gap between shows, taken from config.getTimeout() read as seconds: a timeout of 30
   * gives 30000 ms. Without a config it is 0, so no show is skipped for timing.
   */
  public final long delayBetweenShowMs;
  /**
   * Epoch millis of the last reported show; since it starts at 0, it lets the first show through.
   */
  public long lastShowTimestamp;

  public AppOpenAdManagerImpl(
      RewardedVideoConfig config,
      AdsKitWrapper.AppOpenAdManagerWrapper wrapper,
      TimeOutManagerImpl timeOutManager) {
    Precondition.checkNotNull(wrapper);
    Precondition.checkNotNull(timeOutManager);
    this.config = config;
    this.wrapper = wrapper;
    this.timeOutManager = timeOutManager;
    this.delayBetweenShowMs = config == null ? 0 : TimeUnit.SECONDS.toMillis(config.getTimeout());
    if (config != null) {
      // The listener is registered only when there is a config, because its callbacks translate
      // placements back through config.placements.
      wrapper.addListener(new WrapperListener());
    }
  }

  private String getMediationPlacement(String metaPlacement) {
    // A missing config and an unmapped name end the same way. With placements {"launch" -> "m1"},
    // "launch" gives "m1", while "home" throws IllegalArgumentException.
    String mediationPlacement = config == null ? null : (String) config.placements.get(metaPlacement);
    if (mediationPlacement == null) {
      throw new IllegalArgumentException("No mediation placement for meta placement: " + metaPlacement);
    }
    return mediationPlacement;
  }

  private String getMetaPlacement(String mediationPlacement) {
    // Returns the first entry whose value matches. If two meta placements share one mediation
    // placement, map iteration order decides which one comes back.
    for (Map.Entry<String, String> placement : ((Map<String, String>) config.placements).entrySet()) {
      if (placement.getValue().equals(mediationPlacement)) {
        return placement.getKey();
      }
    }
    throw new IllegalArgumentException("No meta placement for mediation placement: " + mediationPlacement);
  }

  @Override
  public final void dispatchEvent(AppOpenAdEvent appOpenAdEvent) {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onAppOpenAdEventReceived(appOpenAdEvent);
    }
  }

  @Override
  public final void addListener(AppOpenAdListener listener) {
    Precondition.checkNotNull(listener);
    // Adding the same listener twice keeps a single entry, so it gets each event once.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public final void removeListener(AppOpenAdListener listener) {
    listeners.remove(listener);
  }

  @Override
  public final boolean isAppOpenAdReady(String placement) {
    return wrapper.isAppOpenAdReady(getMediationPlacement(placement));
  }

  @Override
  public final void loadAppOpenAd(final String placement) {
    final String mediationPlacement = getMediationPlacement(placement);
    dispatchEvent(
        new AppOpenAdEventLayerAdMediation(
            AppOpenAdEvent.AD_MEDIATION_LOAD,
            placement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement));
    // The timer is registered before the load starts. A loaded or failed callback fired during
    // wrapper.loadAppOpenAd therefore still finds the timer and cancels it. The timeout event
    // carries the meta placement captured here.
    timeOutManager.notifyPlacement(
        new PlacementCallbacks.TimeOutListener() {
          @Override
          public String getPlacementId() {
            return mediationPlacement;
          }

          @Override
          public void onTimeOut(String placementId, int timeoutSeconds) {
            dispatchEvent(
                new AppOpenAdEventLayerSdkTimeout(AppOpenAdEvent.AD_SDK_TIMEOUT, placement, timeoutSeconds));
          }
        });
    wrapper.loadAppOpenAd(mediationPlacement);
  }

  @Override
  public final void showAppOpenAd(String placement) {
    String mediationPlacement = getMediationPlacement(placement);
    // The placement is resolved first, so an unknown one throws before the gap is checked.
    // Example: with a 30000 ms delay and the last show 10 s ago, 10000 < 30000, so a skipped event
    // goes out and the wrapper is not called.
    if (System.currentTimeMillis() - lastShowTimestamp < delayBetweenShowMs) {
      dispatchEvent(AppOpenAdEventSdkShowSkipped.Companion.forNotEnoughTimeElapsedReason(placement));
      return;
    }
    dispatchEvent(
        new AppOpenAdEventLayerAdMediation(
            AppOpenAdEvent.AD_MEDIATION_TRY_TO_DISPLAY,
            placement,
            AdsKit.getMediation().getMediationId(),
            mediationPlacement));
    wrapper.showAppOpenAd(mediationPlacement);
  }

  /** Turns the wrapper's callbacks, keyed by mediation placement, into events of the meta placement. */
  public final class WrapperListener implements AdsKitWrapper.AppOpenAdManagerWrapper.Listener {
    @Override
    public void onAppOpenAdLoaded(String mediationPlacement) {
      timeOutManager.onPlacementReady(mediationPlacement);
      dispatchEvent(new AppOpenAdEventLayerSdk(AppOpenAdEvent.AD_SDK_LOADED, getMetaPlacement(mediationPlacement)));
    }

    @Override
    public void onAppOpenAdFailed(String mediationPlacement, String errorMessage) {
      timeOutManager.onPlacementFailed(mediationPlacement);
      dispatchEvent(
          new AppOpenAdEventLayerAdMediation(
              AppOpenAdEvent.AD_MEDIATION_LOAD_FAIL,
              getMetaPlacement(mediationPlacement),
              AdsKit.getMediation().getMediationId(),
              mediationPlacement));
    }

    @Override
    public void onAppOpenAdShown(String mediationPlacement) {
      // The delay counts from the reported show, not from the call to showAppOpenAd, so two
      // requests made before this callback both pass the check.
      lastShowTimestamp = System.currentTimeMillis();
      dispatchEvent(new AppOpenAdEventLayerSdk(AppOpenAdEvent.AD_SDK_SHOWN, getMetaPlacement(mediationPlacement)));
    }

    @Override
    public void onAppOpenAdDismissed(String mediationPlacement) {
      dispatchEvent(new AppOpenAdEventLayerSdk(AppOpenAdEvent.AD_SDK_DISMISSED, getMetaPlacement(mediationPlacement)));
    }
  }
}
