/*
 * Builds a page container manager from the shared service graph.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManagerImpl

internal class PageContainerManagerFactory {

    /**
     * Each call builds a new PageContainerManagerImpl whose helpers come from the DynamicScreenGraph
     * providers.
     */
    fun createPageContainerManager(): PageContainerManager {
        // DynamicScreenGraph is an object, so every manager built here shares its synchronization
        // manager, placement queue and dispatcher.
        val appServices = DynamicScreenGraph
        return PageContainerManagerImpl(
            dynamicConfigurationSynchronizationManager = appServices.getDynamicConfigurationSynchronizationManager(),
            layerPlacementManager = appServices.getPlacementRequestQueue(),
            pageManagerInternal = appServices.getActionDispatcher()
        )
    }
}
