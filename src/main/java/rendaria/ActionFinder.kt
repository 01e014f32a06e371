package rendaria

import android.view.View
import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.view_action.DynamicScreenActionView

/**
 * Finds the actions of an inflated page: those of the action views that are not inside another
 * action view (the nested ones are follow-up candidates of their parent), depth first.
 */
internal class ActionFinder {

    fun find(root: View): List<Action> {
        val actions = mutableListOf<Action>()
        collect(root, actions)
        return actions
    }

    private fun collect(view: View, actions: MutableList<Action>) {
        if (view is DynamicScreenActionView) {
            actions += view.action
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), actions)
        }
    }
}
