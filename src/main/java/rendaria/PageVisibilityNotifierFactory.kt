/*
 * Creates a PageLayerReporter for a given navigation flow, using the graph's listener and time
 * manager.
 */
package rendaria

internal object PageVisibilityNotifierFactory {

    fun createPageVisibilityNotifier(
        layerNavigationFlow: LayerNavigationFlow
    ): PageVisibilityNotifier {

        return PageLayerReporter(
            layerNavigationFlow,
            DynamicScreenGraph.getListener(),
            DynamicScreenGraph.getTimeManager()
        )
    }
}
