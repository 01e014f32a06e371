/*
 * Holds one process-wide InterstitialManagerImpl. init builds it on the first call from the given
 * wrapper, lifecycle registry, consent manager and optional config, and getInstance hands it out
 * afterwards.
 */
package prirodor;

import android.app.Application;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

/** Store an instance of {@link InterstitialManagerImpl}. */
public final class InterstitialManagerHolder {
  public static InterstitialManagerImpl instance;

  /**
   * Get the {@link InterstitialManagerImpl} instance. Instance must be initialized with {@link
   * InterstitialManagerHolder#init}.
   *
   * @return A {@link InterstitialManagerImpl} instance.
   */
  public static InterstitialManagerImpl getInstance() {
    // getInstance is usable only after init; before that it throws IllegalStateException.
    InterstitialManagerImpl manager = instance;
    if (manager == null) {
      throw new IllegalStateException("Must call init(Context) before calling this method");
    }
    return manager;
  }

  public static void init(
      Application application,
      AdsKitWrapper.InterstitialManagerWrapper interstitialManagerWrapper,
      ActivityLifecycleRegistry activityLifecycleRegistry,
      ConsentManager consentManager,
      InterstitialConfig interstitialConfig) {
    Precondition.checkNotNull(application);
    Precondition.checkNotNull(activityLifecycleRegistry);
    Precondition.checkNotNull(consentManager);

    // Later init calls return here without effect, so any arguments passed after the first
    // successful init are ignored.
    if (instance != null) {
      return;
    }

    // A null config is accepted and yields a manager with no lifecycle observer and no wrapper
    // listener attached.
    instance =
        new InterstitialManagerImpl(
            interstitialManagerWrapper,
            activityLifecycleRegistry,
            consentManager,
            interstitialConfig);
  }
}
