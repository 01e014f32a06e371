/*
 * Reports an action raised by an embedded custom view to the listener, together with where it
 * happened in the current navigation flow: pack, graph, flow id, page container, page and view
 * ids, plus the time since the flow started. A navigation flow must be running before handleAction
 * is called.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.main.Listener

import org.json.JSONException

internal class CustomViewActionNotifier(
    private val layerNavigationFlowManager: NavigationFlowManager2,
    private val listener: Listener,
    private val timeManager: TimeManager
) : ActionHandler2 {
    @Throws(JSONException::class)
    override fun handleAction(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String,
    ) {
        // Built only for the error message below.
        val signature = "onActionDone" +
                "(customViewId=\"${embeddedViewId}\", actionType=\"$actionType\", actionValue=\"$actionValue\")"

        // Throws IllegalStateException when no flow is current, so the listener is never called
        // without flow context.
        val flow = checkNotNull(layerNavigationFlowManager.getCurrentFlow()) {
            "Navigation flow must be started to call methodWithArguments: $signature"
        }

        listener.onCustomViewActionDone(
                flow.allLayers,
                Listener.EmbeddedViewLayer(
                        flow.packId,
                        flow.graphId,
                        timeManager.getCurrentTime() - flow.flowStartTimestamp,
                        flow.flowId,
                        pageContainerId,
                        pageId,
                        embeddedViewId
                ),
                actionType,
                actionValue,
        )
    }
}
