/*
 * Builds an ActionDispatcherImpl whose placement opener starts PageContainerActivity. Each
 * createPageContainer call makes a new dispatcher with its own launcher.
 */
package rendaria

import android.app.Activity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

/**
 * A [PageContainerFactory] is used to create the [ActionDispatcher]
 */
internal class PageContainerFactory {
    private fun createActivityLauncher(): PageContainerActivityLauncher {
        return PageContainerActivityLauncher()
    }

    /**
     * Create the [ActionDispatcher]
     *
     * @return The action dispatcher.
     */
    fun createPageContainer(): ActionDispatcher {
        // The returned dispatcher opens placements only through the launcher created here.
        return ActionDispatcherImpl(createActivityLauncher())
    }

    /**
     * Activity launcher using the [PageContainerActivity].
     */
    internal class PageContainerActivityLauncher : ActionDispatcherImpl.PlacementOpener {
        override fun openPlacement(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: PageContainerManager.CloseActionBehaviour
        ) {
            // Passes all three arguments unchanged to PageContainerActivity.start. The activity it
            // launches from is the one supplied by the dispatcher.
            PageContainerActivity.start(activity, placementRequest, closeActionBehaviour)
        }
    }
}
