/*
 * Holds its own copy of the meta-to-mediation placement map, so later changes to the caller's map
 * leave it unchanged.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

public final class BannerConfig {
  public final HashMap metaToMediationPlacement;

  public BannerConfig(Map<String, String> placements) {
    Precondition.checkNotNull(placements);
    this.metaToMediationPlacement = new HashMap(placements);
  }
}
