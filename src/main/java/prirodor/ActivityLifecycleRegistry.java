/*
 * Keeps one process-wide registry that the Application calls on activity lifecycle changes, and
 * relays only creation and destruction to its own listeners. After install has registered it, each
 * added listener gets onActivityCreated and onActivityDestroyed for every activity. Pause, resume,
 * start, stop and state saving are ignored.
 */
package prirodor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ActivityLifecycleRegistry implements Application.ActivityLifecycleCallbacks {
  /**
   * Stays null until install runs and is never replaced after that, so later install calls return
   * this same registry even when given a different Application.
   */
  public static ActivityLifecycleRegistry instance;
  /**
   * Being a set, it keeps one entry for a listener added twice. Iteration walks a snapshot, so a
   * listener added during a dispatch is not called in that pass. Dispatch and addListener both
   * lock on this set, so they never overlap.
   */
  public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

  public static ActivityLifecycleRegistry install(Application application) {
    Precondition.checkNotNull(application);
    if (instance == null) {
      instance = new ActivityLifecycleRegistry();
      application.registerActivityLifecycleCallbacks(instance);
    }

    return instance;
  }

  public final void addListener(ActivityLifecycleListener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    synchronized (listeners) {
      for (ActivityLifecycleListener it :
          (CopyOnWriteArraySet<ActivityLifecycleListener>) listeners) {
        it.onActivityCreated(activity);
      }
    }
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    synchronized (listeners) {
      for (ActivityLifecycleListener it :
          (CopyOnWriteArraySet<ActivityLifecycleListener>) listeners) {
        it.onActivityDestroyed(activity);
      }
    }
  }

  @Override
  public final void onActivityPaused(Activity activity) {}

  @Override
  public final void onActivityResumed(Activity activity) {}

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public final void onActivityStarted(Activity activity) {}

  @Override
  public final void onActivityStopped(Activity activity) {}

  public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
  }
}
