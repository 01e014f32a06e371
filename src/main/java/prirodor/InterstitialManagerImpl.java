/*
 * Manages interstitial ads. When a config is present, the constructor hooks a lifecycle observer
 * into the registry and a wrapper listener into the wrapper, and these two objects then drive the
 * manager. The wrapper listener updates interstitialDisplayed and lastShowTimestamp and sends
 * events through dispatchEvent to the registered interstitial listeners.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class InterstitialManagerImpl implements InterstitialManager {
  public final AdsKitWrapper.InterstitialManagerWrapper wrapper;
  public final ArrayList listeners;
  public final ConsentManager consentManager;
  public boolean interstitialDisplayed = false;
  /**
   * The config timeout in milliseconds, e.g. 30 seconds gives 30000. It stays 0 when no config was
   * given.
   */
  public long delayBetweenShowMs;
  public long lastShowTimestamp;
  public final InterstitialConfig interstitialConfig;

  public final boolean isInterstitialAvailable() {
    return this.interstitialConfig != null;
  }

  public final void dispatchEvent(InterstitialEvent event) {
    if (!this.listeners.isEmpty()) {
      for (int i = 0; i < this.listeners.size(); i++) {
        final InterstitialListener listener = (InterstitialListener) this.listeners.get(i);
        listener.onInterstitialEventReceived(event);
        // If the callback removed the current listener, the next one now sits at index i, so i
        // steps back and that listener is called next. Example: with [A, B] and A removing itself,
        // size drops to 1, get(0) is B, i becomes -1 and then 0.
        if (i >= this.listeners.size() || this.listeners.get(i) != listener) {
          i--;
        }
      }
    }
  }

  public final InterstitialWrapperListener createListener() {
    return new InterstitialWrapperListener(this);
  }

  public final InterstitialLifecycleObserver createLifecycleCallbacks() {
    return new InterstitialLifecycleObserver(this);
  }

  public InterstitialManagerImpl(
      AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper,
      ActivityLifecycleRegistry activityLifecycleRegistry,
      ConsentManager consentManager,
      InterstitialConfig interstitialConfig) {
    this.listeners = new ArrayList();
    Precondition.checkNotNull(activityLifecycleRegistry);
    Precondition.checkNotNull(consentManager);
    this.interstitialConfig = interstitialConfig;
    this.consentManager = consentManager;
    this.wrapper = interstitialManagerWrapper;
    if (this.isInterstitialAvailable()) {
      activityLifecycleRegistry.addListener(this.createLifecycleCallbacks());
      this.delayBetweenShowMs = TimeUnit.SECONDS.toMillis((long) this.interstitialConfig.getTimeoutSeconds());
      interstitialManagerWrapper.setListener(this.createListener());
    }
  }
}
