/*
 * Handles banners by passing height and view creation to the wrapper, resolving meta placements
 * through the optional BannerConfig, and sending banner events to registered listeners. The
 * consent status is read from the ConsentManager each time a banner is created, so a consent
 * change affects only banners made after it.
 */
package prirodor;

import android.app.Activity;
import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.HashMap;

public final class BannerManagerImpl implements BannerManager {
  public final BannerConfig config;
  public final ConsentManager consentManager;
  public final AdsKitWrapper.BannerManagerWrapper bannerWrapper;
  public final ArrayList listeners;

  public BannerManagerImpl(
      BannerConfig config,
      ConsentManager consentManager,
      AdsKitWrapper.BannerManagerWrapper bannerWrapper) {
    this.config = config;
    this.consentManager = consentManager;
    this.bannerWrapper = bannerWrapper;
    this.listeners = new ArrayList();
  }

  @Override
  public final int getHeight(Activity activity) {
    return bannerWrapper.getBannerHeightPx(activity);
  }

  @Override
  public final Banner createBanner(
      Context context,
      String metaPlacement,
      String mediationPlacement,
      int bannerSize) {
    // The wrapper takes the mediation placement before the meta placement, the reverse of this
    // method's parameter order.
    return bannerWrapper.createBannerContainerView(
        context, mediationPlacement, metaPlacement, consentManager.getStatus(), bannerSize);
  }

  @Override
  public final String getMediationPlacement(String metaPlacement) {
    BannerConfig config = this.config;
    if (config == null) {
      throw new IllegalStateException(
          "You can't use banner ad because there is no configuration for this kind of ad.");
    }
    // Looks the key up in a fresh copy of the config map. A missing key, or a key mapped to null,
    // ends in the exception below.
    String mediationPlacement =
        (String) new HashMap(config.metaToMediationPlacement).get(metaPlacement);
    if (mediationPlacement == null) {
      throw new IllegalStateException(
          "There is no matching mediation placement with current metaplacement: "
              .concat(metaPlacement));
    }
    return mediationPlacement;
  }

  @Override
  public final void dispatchEvent(BannerEvent bannerEvent) {
    // Iterates a copy, so a listener may add or remove listeners from its callback without
    // disturbing this loop. Such changes take effect from the next event.
    for (BannerListener it : new ArrayList<BannerListener>((ArrayList<BannerListener>) listeners)) {
      it.onBannerEventReceived(bannerEvent);
    }
  }

  @Override
  public final void addListener(BannerListener listener) {
    Precondition.checkNotNull(listener);
    // The contains check keeps each listener at most once, so a single removeListener call
    // unregisters it.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  @Override
  public final void removeListener(BannerListener listener) {
    listeners.remove(listener);
  }
}
