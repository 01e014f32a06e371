/*
 * Holds the interstitial timeout in seconds and the placement map. The map is kept by reference,
 * so later changes to the caller's map remain visible here.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.Map;

public final class InterstitialConfig {
  public final Map<String, String> metaToMediationPlacement;
  public final int timeoutSeconds;

  public InterstitialConfig(int timeoutSeconds, Map<String, String> placements) {
    Precondition.checkNotNull(placements);
    this.metaToMediationPlacement = placements;
    this.timeoutSeconds = timeoutSeconds;
  }

  public final int getTimeoutSeconds() {
    return timeoutSeconds;
  }
}
