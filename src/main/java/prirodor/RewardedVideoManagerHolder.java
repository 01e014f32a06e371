package prirodor;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

/** Store an instance of {@link RewardedVideoManager}. */
public final class RewardedVideoManagerHolder {
  /**
   * init assigns this only while it is null, so the first manager created stays for the life of
   * the process.
   */
  public static RewardedVideoManager instance;

  /**
   * Get the {@link RewardedVideoManager} instance. Instance must be initialized with {@link
   * RewardedVideoManagerHolder#init}.
   *
   * @return A {@link RewardedVideoManager} instance.
   */
  public static RewardedVideoManager getInstance() {
    RewardedVideoManager manager = instance;
    if (manager == null) {
      throw new IllegalStateException("Must call init(Context) before calling this method");
    }
    return manager;
  }

  /**
   * Create the instance returned by {@link RewardedVideoManagerHolder#getInstance()} with all
   * components given as parameters, unless it already exists.
   *
   * @param application Android {@link Application}.
   * @param rewardedVideoManagerWrapper A wrapper to manage rewarded ads.
   * @param lifecycleRegistry {@link ActivityLifecycleRegistry}.
   * @param consentManager A {@link ConsentManager} giving the user consent status.
   * @param mapping Placement mapping, or null when rewarded videos are not configured.
   */
  public static void init(
      Application application,
      AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper,
      ActivityLifecycleRegistry lifecycleRegistry,
      ConsentManager consentManager,
      PlacementMapper mapping) {
    Precondition.checkNotNull(application);
    Precondition.checkNotNull(lifecycleRegistry);
    Precondition.checkNotNull(consentManager);

    // Later calls return here and their arguments are ignored, so the first wrapper, consent
    // manager and mapping stay in effect.
    if (instance != null) {
      return;
    }

    // The main looper's thread and a handler on it are captured here. The manager uses them to
    // move listener calls onto the main thread whatever thread the caller is on.
    Looper main = Looper.getMainLooper();
    Thread mainThread = main.getThread();
    Handler mainHandler = new Handler(main);

    instance =
        new RewardedVideoManager(
            rewardedVideoManagerWrapper,
            lifecycleRegistry,
            consentManager,
            mapping,
            mainThread,
            mainHandler);
  }
}
