/*
 * Declares how page actions are routed: placement-open requests are forwarded with the caller's
 * activity and close behaviour, and every other action is sent to registered listeners together
 * with the container and page position where it happened.
 */
package rendaria

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

internal interface ActionDispatcher {

    /** Dispatch any open placement request received. */
    fun openPlacement(activity: Activity, placementRequest: PlacementRequest, closeActionBehaviour: PageContainerManager.CloseActionBehaviour)

    /** Notify the received action to the listeners. */
    fun notifyAction(action: Action, actionLocation: ActionDispatcher.ActionLocation)

    fun removeListener(listener: ActionListener)

    fun addListener(listener: ActionListener)

    abstract class ActionListener {
        // The default body is empty, so subclasses override only when they react to actions.
        open fun onAction(action: Action, actionLocation: ActionLocation) {
            // override if needed
        }
    }

    /**
     * Tells listeners which kind of page container produced the action and, for the horizontal
     * multi-page container, which page role it came from.
     */
    enum class ActionLocation {
        HORIZONTAL_MULTI_PAGE_CONTAINER_STATIC_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_MOVING_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_FOREGROUND_PAGE,
        HORIZONTAL_MULTI_PAGE_CONTAINER_BACKGROUND_PAGE,
        SINGLE_PAGE_CONTAINER_PAGE
    }
}
