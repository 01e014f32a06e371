/*
 * Wires a PlacementLayerController from DynamicScreenGraph services and returns it as a
 * PlacementRequestQueue.
 */
package rendaria

import android.app.Application

internal class PlacementLayerControllerFactory {
    fun create(): PlacementRequestQueue {
        val appServices = DynamicScreenGraph
        // The controller needs an Application to register activity lifecycle callbacks. A graph
        // context that is not an Application throws ClassCastException here.
        val application = appServices.getContext() as Application
        val synchronizationManager = appServices.getDynamicConfigurationSynchronizationManager()
        val layerNavigationFlowManager = appServices.getNavigationFlowManager()
        val listener = appServices.getListener()
        val uuidManager = appServices.getUuidManager()
        val timeManager = appServices.getTimeManager()
        return PlacementLayerController(
            application,
            synchronizationManager,
            layerNavigationFlowManager,
            listener,
            uuidManager,
            timeManager
        )
    }
}
