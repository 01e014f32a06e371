package rendaria

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

/**
 * Keeps only candidates whose filter evaluates true, then picks the one with the most specific
 * matches. Ties go to the most "any" matches, then to the earliest in candidate order.
 */
internal class FilteredActionSelector(private val filterEvaluator: FilterEvaluator) : ActionSelector {
    /**
     * Count the number of "any" values in the filter tree
     * - return 0 for a filter evaluating false
     * - return 1 for a value filter having "any" value, 0 for a const filter
     * - return the sum for a AND filter, return the max for an OR filter
     */
    private fun countAnyValueMatches(filter: Filter): Int =
        when {
            // A false subtree counts nothing, so a failing OR branch never raises the max.
            !filterEvaluator.evaluate(filter) -> 0
            filter is BooleanConstFilter -> 0
            filter is BooleanValueFilter -> if (filter.value == BooleanValueFilter.Value.ANY) 1 else 0
            filter is AndFilter -> filter.filters.map(::countAnyValueMatches).sum()
            // An OR with no children counts 0 instead of failing.
            filter is OrFilter -> filter.filters.map(::countAnyValueMatches).maxOrNull() ?: 0
            else -> throw IllegalStateException("Unsupported filter. Found: $filter")
        }

    /**
     * Count the number of specific (not "any" value)/const filters
     * - return 0 for a filter evaluating false
     * - return 1 for a true const filter or a value filter not having "any" value
     * - return the sum for a AND filter, return the max for an OR filter
     */
    private fun countSpecificMatches(filter: Filter): Int =
        when {
            !filterEvaluator.evaluate(filter) -> 0
            filter is BooleanConstFilter -> if (filter.value) 1 else 0
            filter is BooleanValueFilter -> if (filter.value == BooleanValueFilter.Value.ANY) 0 else 1
            // Example: a true AND of two non-"any" value filters and one "any" filter counts 2
            // here and 1 in countAnyValueMatches.
            filter is AndFilter -> filter.filters.map(::countSpecificMatches).sum()
            filter is OrFilter -> filter.filters.map(::countSpecificMatches).maxOrNull() ?: 0
            else -> throw IllegalStateException("Unsupported filter. Found: $filter")
        }

    override fun selectAction(candidates: List<Action>): Action? {
        // Get the filtered candidates
        val filteredCandidates = candidates.filter {
            val filter = it.getFilter()
            filterEvaluator.evaluate(filter)
        }
        // No candidate passes its filter, so there is nothing to select.
        if (filteredCandidates.isEmpty()) return null

        // Take those filtered candidates with the maximum of specific differences
        var maxSpecificPositions = 0
        val actionsWithMaxSpecificPositions = filteredCandidates.fold(
            mutableListOf<Action>(),
            operation = { maxSpecificPositionsActions, action ->
                val actionSpecificPositions = countSpecificMatches(action.getFilter())
                if (actionSpecificPositions == maxSpecificPositions) {
                    maxSpecificPositionsActions += action
                }
                if (actionSpecificPositions > maxSpecificPositions) {
                    maxSpecificPositionsActions.clear()
                    maxSpecificPositionsActions += action
                    maxSpecificPositions = actionSpecificPositions
                }
                maxSpecificPositionsActions
            }
        )
        if (actionsWithMaxSpecificPositions.isEmpty()) return null
        val actionWithMaxSpecificPositions = actionsWithMaxSpecificPositions.singleOrNull()
        if (actionWithMaxSpecificPositions != null) return actionWithMaxSpecificPositions

        // If several with the maximum of specific differences, return those with the maximum of "any" differences
        var maxAnyPositions = 0
        val actionsWithMaxAnyPositions = actionsWithMaxSpecificPositions.fold(
            mutableListOf<Action>(),
            operation = { maxPositionsActions, action ->
                val actionAnyPositions = countAnyValueMatches(action.getFilter())
                if (actionAnyPositions == maxAnyPositions) {
                    maxPositionsActions += action
                }
                if (actionAnyPositions > maxAnyPositions) {
                    maxPositionsActions.clear()
                    maxPositionsActions += action
                    maxAnyPositions = actionAnyPositions
                }
                maxPositionsActions
            }
        )
        if (actionsWithMaxAnyPositions.isEmpty()) return null
        val actionWithMaxAnyPositions = actionsWithMaxAnyPositions.singleOrNull()
        if (actionWithMaxAnyPositions != null) return actionWithMaxAnyPositions

        // If several, take the first in the list
        for (action in candidates) {
            if (actionsWithMaxAnyPositions.contains(action)) return action
        }
        return null
    }

    /**
     * Keeps every action whose filter evaluates true, in input order, with no ranking.
     */
    override fun filterActions(candidates: List<Action>): List<Action> =
        candidates.filter {
            val filter = it.getFilter()
            filterEvaluator.evaluate(filter)
        }
}
