package prirodor;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Times each placement from the moment it is watched until it is ready or has failed. A placement
 * with no answer after timeoutSeconds is reported to its listener once, then forgotten.
 */
public final class TimeOutManagerImpl implements PlacementCallbacks {
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final HashMap<String, Runnable> pendingTimeouts = new HashMap<>();
  public final int timeoutSeconds;

  public TimeOutManagerImpl(int timeoutSeconds) {
    this.timeoutSeconds = timeoutSeconds;
  }

  /** Watching a placement again restarts its timeout. */
  @Override
  public final void notifyPlacement(final TimeOutListener placementListener) {
    final String placementId = placementListener.getPlacementId();
    cancel(placementId);
    Runnable timeout =
        new Runnable() {
          @Override
          public void run() {
            pendingTimeouts.remove(placementId);
            placementListener.onTimeOut(placementId, timeoutSeconds);
          }
        };
    pendingTimeouts.put(placementId, timeout);
    handler.postDelayed(timeout, timeoutSeconds * 1000L);
  }

  @Override
  public final void onPlacementReady(String placementId) {
    cancel(placementId);
  }

  @Override
  public final void onPlacementFailed(String placementId) {
    cancel(placementId);
  }

  private void cancel(String placementId) {
    Runnable timeout = pendingTimeouts.remove(placementId);
    if (timeout != null) {
      handler.removeCallbacks(timeout);
    }
  }
}
