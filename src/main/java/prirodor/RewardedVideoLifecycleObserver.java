/*
 * Relays activity creation and destruction from the lifecycle registry to the rewarded video
 * wrapper, but only while the manager has a placement mapping. Without one, both callbacks do
 * nothing.
 */
package prirodor;

import android.app.Activity;

public final class RewardedVideoLifecycleObserver
    implements ActivityLifecycleRegistry.ActivityLifecycleListener {
  public final RewardedVideoManager manager;

  public RewardedVideoLifecycleObserver(RewardedVideoManager rewardedVideoManager) {
    manager = rewardedVideoManager;
  }

  @Override
  public final void onActivityCreated(Activity activity) {
    if (manager.isRewardedVideoAvailable()) {
      manager.wrapper.onActivityCreated(activity);
    }
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    if (manager.isRewardedVideoAvailable()) {
      manager.wrapper.onActivityDestroyed(activity);
    }
  }
}
