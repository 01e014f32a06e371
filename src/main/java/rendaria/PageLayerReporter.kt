/*
 * Turns page visibility changes into listener callbacks. Each notification reads the flow's pack,
 * graph and flow ids and its layers. It takes the page's container uuid, page uuid and
 * capabilities. It also computes the elapsed time from the current time minus the flow's start
 * timestamp.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

/**
 * Reports each displayed or dismissed page to the listener, with the time (in ms)
 * elapsed since the start of the flow.
 */
internal class PageLayerReporter(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: Listener,
    private val timeManager: TimeManager
) : PageVisibilityNotifier {

    override fun notifyPageDisplayed(page: PageVisibilityNotifier.Page) {
        // The arguments are passed by position, so their order must match the PageLayer
        // constructor. For example, a current time of 12500 and a flow start of 10000 give 2500
        // ms.
        val pageLayer = Listener.PageLayer(
            layerNavigationFlow.packId,
            layerNavigationFlow.graphId,
            timeManager.getCurrentTime() - layerNavigationFlow.flowStartTimestamp,
            layerNavigationFlow.flowId,
            page.pageContainerUuid,
            page.pageUuid,
            page.pageCapabilities
        )
        listener.onPageDisplayed(
            layerNavigationFlow.allLayers,
            pageLayer
        )
    }

    override fun notifyPageDismissed(page: PageVisibilityNotifier.Page) {
        // This builds the same PageLayer as notifyPageDisplayed. The elapsed time is read again at
        // dismissal, so it is usually larger.
        val pageLayer = Listener.PageLayer(
            layerNavigationFlow.packId,
            layerNavigationFlow.graphId,
            timeManager.getCurrentTime() - layerNavigationFlow.flowStartTimestamp,
            layerNavigationFlow.flowId,
            page.pageContainerUuid,
            page.pageUuid,
            page.pageCapabilities
        )
        listener.onPageDismissed(
            layerNavigationFlow.allLayers,
            pageLayer
        )
    }
}
