package prirodor;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.HashMap;
import java.util.Map;

public final class BannerConfig {
  public final HashMap placements;

  public BannerConfig(Map<String, String> placements) {
    Precondition.checkNotNull(placements);
    // The map is copied, so later edits to the caller's map are not seen here.
    this.placements = new HashMap(placements);
  }
}
