package prirodor;

import android.app.Application;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

/** Store an instance of {@link BannerManagerImpl}. */
public final class BannerManagerHolder {
  /**
   * init assigns this only while it is null, so the first manager created stays in place.
   */
  public static BannerManagerImpl instance;

  /**
   * Get the {@link BannerManagerImpl} instance. Instance must be initialized with {@link
   * BannerManagerHolder#init}.
   *
   * @return A {@link BannerManagerImpl} instance.
   */
  public static BannerManagerImpl getInstance() {
    BannerManagerImpl manager = instance;
    if (manager == null) {
      throw new IllegalStateException("Must call init(Context) before calling this method");
    }
    return manager;
  }

  /**
   * Create the instance returned by {@link BannerManagerHolder#getInstance()} with all components
   * given as parameters, unless it already exists.
   *
   * @param application Android {@link Application}.
   * @param consentManager A {@link ConsentManager} giving the user consent status.
   * @param bannerManagerWrapper A wrapper to manage banner ad.
   * @param config Optional banner placement configuration.
   */
  public static void init(
      Application application,
      ConsentManager consentManager,
      AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper,
      BannerConfig config) {
    Precondition.checkNotNull(application);
    Precondition.checkNotNull(bannerManagerWrapper);

    // Later calls return here and their arguments are ignored, including a different config or
    // wrapper.
    if (instance != null) {
      return;
    }

    // A null config is accepted here; getMediationPlacement then throws IllegalStateException on
    // every call.
    instance =
        new BannerManagerImpl(
            config,
            consentManager,
            bannerManagerWrapper);
  }
}
