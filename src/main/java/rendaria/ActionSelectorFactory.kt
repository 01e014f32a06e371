/*
 * Builds the ActionSelector used by dynamic screens, wiring in the graph's filter evaluator.
 */
package rendaria

internal class ActionSelectorFactory {

    fun create(): ActionSelector {
        return FilteredActionSelector(DynamicScreenGraph.getFilterEvaluator())
    }
}
