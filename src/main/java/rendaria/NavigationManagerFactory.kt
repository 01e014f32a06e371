/*
 * Creates a new CustomViewActionNotifier, typed as ActionHandler2, on each call. It is wired to
 * the navigation flow manager, listener and time manager from DynamicScreenGraph.
 */
package rendaria

internal class NavigationManagerFactory {
    fun createNavigationManager(): ActionHandler2 {
        val sharedService = DynamicScreenGraph

        return CustomViewActionNotifier(
            sharedService.getNavigationFlowManager(),
            sharedService.getListener(),
            sharedService.getTimeManager()
        )
    }
}
