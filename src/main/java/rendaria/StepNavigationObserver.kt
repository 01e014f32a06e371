/*
 * Declares an observer that broadcasts navigation start, step index changes and page container
 * changes to registered StepListeners. Each notify method has a matching listener callback with
 * the same arguments.
 */
package rendaria

import rendaria.DynamicConfiguration.MultiPagePageContainer

internal interface StepNavigationObserver {

    fun notifyNavigationStarted()

    fun notifyStepChanged(stepIndex: Int)

    fun addListener(listener: StepListener)

    fun notifyPageContainerChanged(pageContainer: MultiPagePageContainer, lastIndex: Int, stepIndex: Int)

    fun removeListener(listener: StepListener)

    interface StepListener {

        fun onNavigationStarted()

        fun onStepChanged(stepIndex: Int)

        fun onPageContainerChanged(pageContainer: MultiPagePageContainer, lastIndex: Int, stepIndex: Int)
    }
}
