/*
 * Creates the ArrayList-backed StepNavigationObserverImpl for step navigation events.
 */
package rendaria

internal class StepNavigationObserverFactory {

    fun create(): StepNavigationObserver {
        return StepNavigationObserverImpl()
    }
}
