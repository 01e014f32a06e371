package com.ralvalor.android.sdk.dynamic_screen.action

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import rendaria.BaseAction

/**
 * Requests [permissions]; the candidates run when the result meets [executeNextActionsCondition].
 */
internal class PermissionAction(
    targetResId: Int,
    val permissions: List<String>,
    val executeNextActionsCondition: ExecuteNextActionsCondition,
    nextActionCandidates: List<Action>,
    filter: Filter
) : BaseAction(targetResId, nextActionCandidates, filter) {

    enum class ExecuteNextActionsCondition {
        PERMISSION_GRANTED,
        PERMISSION_DENIED,
        ALWAYS
    }

    /**
     * The candidates to consider after a result: all of them when the condition holds, none else.
     */
    fun actionsFor(granted: Boolean): List<Action> {
        val conditionMet = when (executeNextActionsCondition) {
            ExecuteNextActionsCondition.PERMISSION_GRANTED -> granted
            ExecuteNextActionsCondition.PERMISSION_DENIED -> !granted
            ExecuteNextActionsCondition.ALWAYS -> true
        }
        return if (conditionMet) nextActionCandidates else emptyList()
    }

    override fun toString(): String {
        return "PermissionAction(permissions=$permissions, executeNextActionsCondition=$executeNextActionsCondition, " +
            "nextActionCandidates=$nextActionCandidates)"
    }
}
