package prirodor;

import com.ralvalor.sdk.adskit.appopenad.AppOpenAdEvent;
import com.ralvalor.sdk.adskit.appopenad.AppOpenAdListener;

/**
 * Contract for app open ads: registering listeners, dispatching events, and the load, readiness
 * check and show steps for each placement.
 */
public interface AppOpenAdManager {
  void dispatchEvent(AppOpenAdEvent appOpenAdEvent);

  /** Add an {@link AppOpenAdListener} to this manager. */
  void addListener(AppOpenAdListener listener);

  /** Remove an {@link AppOpenAdListener} from this manager. */
  void removeListener(AppOpenAdListener listener);

  boolean isAppOpenAdReady(String placement);

  void loadAppOpenAd(String placement);

  void showAppOpenAd(String placement);
}
