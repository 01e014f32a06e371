/*
 * Creates a LayerOperationListener for a navigation flow, using the graph's listener and time
 * manager.
 */
package rendaria

internal object LayerNavigatorFactory {

    fun createLayerNavigator(layerNavigationFlow: LayerNavigationFlow): OperationListener {
        return LayerOperationListener(layerNavigationFlow, DynamicScreenGraph.getListener(), DynamicScreenGraph.getTimeManager())
    }

}
