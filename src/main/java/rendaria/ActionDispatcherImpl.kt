/*
 * Implements the dispatcher by sending placement requests straight to a supplied opener and
 * sending each action to every registered listener in registration order.
 */
package rendaria

import android.app.Activity

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager

import java.util.concurrent.CopyOnWriteArrayList

internal class ActionDispatcherImpl(private val addOn: PlacementOpener) : ActionDispatcher {

    /**
     * Copy-on-write storage means notifyAction iterates a snapshot, so a listener that adds or
     * removes listeners inside onAction causes no ConcurrentModificationException and doesn't
     * change the current pass.
     */
    private val listeners = CopyOnWriteArrayList<ActionDispatcher.ActionListener>()

    override fun openPlacement(activity: Activity, placementRequest: PlacementRequest, closeActionBehaviour: PageContainerManager.CloseActionBehaviour) {
        // No queuing or checks here; the opener decides how the placement is shown.
        addOn.openPlacement(activity, placementRequest, closeActionBehaviour)
    }

    override fun notifyAction(action: Action, actionLocation: ActionDispatcher.ActionLocation) {
        listeners.forEach {
            it.onAction(action, actionLocation)
        }
    }

    override fun removeListener(listener: ActionDispatcher.ActionListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: ActionDispatcher.ActionListener) {
        // A listener already present is ignored, so it receives each action once per notifyAction.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    interface PlacementOpener {
        fun openPlacement(activity: Activity, placementRequest: PlacementRequest, closeActionBehaviour: PageContainerManager.CloseActionBehaviour)
    }
}
