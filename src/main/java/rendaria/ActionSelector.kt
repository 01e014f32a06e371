package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

/**
 * selectAction returns null when it picks nothing, so callers must handle a missing action.
 */
internal interface ActionSelector {

    /**
     * select a single action from a list of actions
     * @param candidates list of Action
     * @return a single action
     */
    fun selectAction(candidates:List<Action>):Action?

    /**
     * filter the actions of a list
     * @param candidates list of Action
     * @return the filtered list of Action
     */
    fun filterActions(candidates: List<Action>):List<Action>
}
