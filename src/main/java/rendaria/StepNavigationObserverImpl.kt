package rendaria

import rendaria.DynamicConfiguration.MultiPagePageContainer
import rendaria.StepNavigationObserver.StepListener

internal class StepNavigationObserverImpl : StepNavigationObserver {

    /**
     * List of registered listeners
     */
    private val listeners: MutableList<StepListener> = ArrayList()

    /**
     * Listeners run in registration order; adding or removing one inside a callback makes
     * ArrayList iteration throw ConcurrentModificationException.
     */
    override fun notifyNavigationStarted() {
        for (listener in listeners)
            listener.onNavigationStarted()
    }

    override fun notifyStepChanged(stepIndex: Int) {
        for (listener in listeners)
            listener.onStepChanged(stepIndex)
    }

    /**
     * add a [StepListener] to the list of listeners
     * @param listener the new listener to be added to the list
     */
    override fun addListener(listener: StepListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun notifyPageContainerChanged(
        pageContainer: MultiPagePageContainer,
        lastIndex: Int,
        stepIndex: Int
    ) {
        for (listener in listeners)
            listener.onPageContainerChanged(pageContainer,lastIndex,stepIndex)
    }

    override fun removeListener(listener: StepNavigationObserver.StepListener) {
        // Removing an unregistered listener does nothing.
        listeners.remove(listener)
    }

}
