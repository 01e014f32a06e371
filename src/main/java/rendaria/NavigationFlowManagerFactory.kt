/*
 * Builds the navigation flow manager from graph services; the cast fails unless the graph context
 * is the Application.
 */
package rendaria

import android.app.Application

internal class NavigationFlowManagerFactory {
    fun createNavigationFlowManager(): NavigationFlowManager2 {
        return NavigationFlowManager(
            application = DynamicScreenGraph.getContext() as Application,
            listener = DynamicScreenGraph.getListener(),
            timeManager = DynamicScreenGraph.getTimeManager(),
            uuidManager = DynamicScreenGraph.getUuidManager()
        )
    }
}
