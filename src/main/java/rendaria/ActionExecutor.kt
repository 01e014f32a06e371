/*
 * Declares how an action is run, given the page container, page and operation chain it runs
 * within.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

internal interface ActionExecutor {
    fun execute(action: Action, executionContext: ActionExecutionContext)

    data class ActionExecutionContext(
        val pageContainerUuid: String,
        val pageUuid: String,
        val chain: Action.OperationChain
    )
}
