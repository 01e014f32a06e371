/*
 * Holds the rewarded video timeout, retry count and placement map. The map is copied on
 * construction and again on every getPlacements call, so neither the caller's map nor a returned
 * map can change the stored one.
 */
package prirodor;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashMap;
import java.util.Map;

public final class RewardedVideoConfig {
  public final HashMap placements;
  public final int timeout;
  public final int retryCount;

  public RewardedVideoConfig(int timeout, int retryCount, Map placements) {
    Precondition.checkNotNull(placements);
    this.placements = new HashMap(placements);
    this.timeout = timeout;
    this.retryCount = retryCount;
  }

  public final HashMap getPlacements() {
    return new HashMap(placements);
  }

  public final int getTimeout() {
    return timeout;
  }
}
