package rendaria

import com.ralvalor.android.sdk.dynamic_screen.on_boarding.OnBoardingManager

/**
 * implements the on boarding manager
 *
 */
class OnBoardingManagerImpl(private val onBoardingStorage: OnBoardingStatus) : OnBoardingManager {
    /**
     * Each listener is held at most once because addListener skips duplicates, so it gets one
     * onChanged per completion.
     */
    private val listeners = ArrayList<OnBoardingManager.Listener>()
    override fun addListener(listener: OnBoardingManager.Listener) {
        // ignore current listener as it's already present
        if (listeners.contains(listener)) return

        // add the listener
        listeners.add(listener)
    }

    override fun isOnBoardingComplete() = onBoardingStorage.isOnBoardingComplete()

    /**
     * Listeners are notified only on the first transition to complete; later calls do nothing.
     */
    override fun markOnBoardingComplete() {
        // ignore if it's already completed
        if (isOnBoardingComplete()) return

        // mark on boarding as complete
        onBoardingStorage.markOnBoardingComplete()

        // dispatch the on boarding complete event
        for (listener in listeners.toList()) {
            listener.onChanged()
        }
    }

    override fun removeListener(listener: OnBoardingManager.Listener) {
        listeners.remove(listener)
    }
}
