package prirodor;

import android.app.Activity;
import android.content.Context;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.internal.banner.Banner;

/**
 * Banner contract: measuring height, creating banner views, mapping meta placements to mediation
 * placements, and delivering events to listeners.
 */
public interface BannerManager {
  int getHeight(Activity activity);

  Banner createBanner(
      Context context,
      String metaPlacement,
      String mediationPlacement,
      int bannerSize);

  String getMediationPlacement(String metaPlacement);

  void dispatchEvent(BannerEvent bannerEvent);

  /** Add a {@link BannerListener} to this manager. */
  void addListener(BannerListener listener);

  /** Remove a {@link BannerListener} from this manager. */
  void removeListener(BannerListener listener);
}
