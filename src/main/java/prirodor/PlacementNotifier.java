/*
 * Keeps listeners for placement timeouts, and a runnable that, when run, tells every registered
 * listener that a given placement timed out. The timeout is converted to milliseconds at
 * construction. The runnable is an inner class, so it reads its enclosing notifier's listener list
 * at run time, not when it is created.
 */
package prirodor;

import android.os.Handler;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.HashMap;

/** Notifies listeners of placement timeouts */
public final class PlacementNotifier implements TimeoutListeners {
  public final Handler handler = new Handler();
  public final HashMap pendingTimeouts = new HashMap();
  public final ArrayList listeners = new ArrayList();
  public final int timeoutMs;

  /** @param timeoutSeconds Timeout in seconds */
  public PlacementNotifier(int timeoutSeconds) {
    // Converts seconds to milliseconds, e.g. 30 gives 30000.
    timeoutMs = timeoutSeconds * 1000;
  }

  /**
   * Add a listener
   *
   * @param timeoutNotifier Listener to add
   */
  public final void addTimeoutListener(TimeoutNotifier timeoutNotifier) {
    Precondition.checkNotNull(timeoutNotifier);
    if (!listeners.contains(timeoutNotifier)) {
      listeners.add(timeoutNotifier);
    }
  }

  public final class NotifyPlacementRunnable implements Runnable {
    public final String placement;

    public NotifyPlacementRunnable(String placement) {
      Precondition.checkNotNull(placement);
      this.placement = placement;
    }

    @Override
    public final void run() {
      PlacementNotifier notifier = PlacementNotifier.this;
      String placement = this.placement;

      // Listeners are called in the order they were added, and each one only once, because
      // addTimeoutListener skips duplicates.
      for (TimeoutListeners.PlacementTimeoutListener it :
          (ArrayList<TimeoutListeners.PlacementTimeoutListener>) notifier.listeners) {
        it.onPlacementTimedOut(placement);
      }
    }
  }
}
