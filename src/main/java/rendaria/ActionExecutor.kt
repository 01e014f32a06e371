package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action

internal interface ActionExecutor {
    fun execute(action: Action, executionContext: ExecutionContext)

    /**
     * Identifies the page container and page the action runs in, plus the operation chain it
     * belongs to.
     */
    data class ExecutionContext(
        val pageContainerId: String,
        val pageId: String,
        val operationChain: Action.OperationChain
    )
}
