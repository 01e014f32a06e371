/*
 * Forwards each activity creation and destruction from the lifecycle registry straight to the
 * interstitial manager's wrapper, with no availability check of its own. The manager registers it
 * only when an interstitial config exists.
 */
package prirodor;

import android.app.Activity;

public final class InterstitialLifecycleObserver
    implements ActivityLifecycleRegistry.ActivityLifecycleListener {
  public final InterstitialManagerImpl manager;

  public InterstitialLifecycleObserver(InterstitialManagerImpl interstitialManagerImpl) {
    manager = interstitialManagerImpl;
  }

  @Override
  public final void onActivityCreated(Activity activity) {
    manager.wrapper.onActivityCreated(activity);
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    manager.wrapper.onActivityDestroyed(activity);
  }
}
