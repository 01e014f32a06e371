package rendaria

import android.app.Application

internal class NavigationFlowManagerFactory {
    /**
     * The graph context must be the Application, or the cast throws. Each call creates a manager
     * with its own listeners and lifecycle callbacks.
     */
    fun createNavigationFlowManager(): NavigationFlowManager2 {
        return NavigationFlowManager(
            application = DynamicScreenGraphInternal.getContext() as Application,
            listener = DynamicScreenGraphInternal.getListener(),
            timeManager = DynamicScreenGraphInternal.getTimeManager(),
            uuidManager = DynamicScreenGraphInternal.getUuidManager()
        )
    }
}
