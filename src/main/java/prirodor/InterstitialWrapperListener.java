/*
 * Turns wrapper callbacks into manager state changes and SDK-layer interstitial events that carry
 * the mediation placement. Events are dispatched synchronously on whatever thread the wrapper
 * calls from. Clicks and failures produce nothing.
 */
package prirodor;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdk;

public final class InterstitialWrapperListener
    implements AdsKitWrapper.InterstitialManagerWrapper.Listener {
  public final InterstitialManagerImpl manager;

  public InterstitialWrapperListener(InterstitialManagerImpl interstitialManagerImpl) {
    manager = interstitialManagerImpl;
  }

  @Override
  public final void onInterstitialClicked() {}

  @Override
  public final void onInterstitialDismissed(String mediationPlacement) {
    manager.interstitialDisplayed = false;
    // The dismissal time is recorded in epoch milliseconds after the displayed flag is cleared and
    // before listeners hear of the dismissal.
    manager.lastShowTimestamp = System.currentTimeMillis();
    InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(1002, mediationPlacement);
    manager.dispatchEvent(event);
  }

  @Override
  public final void onInterstitialFailed() {}

  @Override
  public final void onInterstitialLoadChanged(String mediationPlacement, boolean isLoaded) {
    // Each load change sends one event, and isLoaded alone chooses its code.
    InterstitialEvent event =
        isLoaded
            ? new InterstitialEventLayerSdk(1003, mediationPlacement)
            : new InterstitialEventLayerSdk(1004, mediationPlacement);
    manager.dispatchEvent(event);
  }

  @Override
  public final void onInterstitialShown(String mediationPlacement) {
    manager.interstitialDisplayed = true;
    InterstitialEventLayerSdk event = new InterstitialEventLayerSdk(1001, mediationPlacement);
    manager.dispatchEvent(event);
  }
}
