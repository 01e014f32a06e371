/*
 * Contract for starting and stopping session tracking and for notifying registered listeners when
 * the session changes.
 */
package melvovik;

public interface SessionTracker {

    void start();

    void addListener(SessionListener listener);

    void stop();

    void removeListener(SessionListener listener);

    interface SessionListener {

        void onSessionChanged();
    }
}
