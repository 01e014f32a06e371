/*
 * Evaluates a filter tree recursively. Or and And nodes combine their children, constant nodes
 * return their own value, and value nodes ask the KeyLookup for a boolean flag.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter

class FilterEvaluatorImpl(
    private val delegate: KeyLookup
): FilterEvaluator {

    /**
     * Any filter type other than these four throws UnsupportedOperationException, and this also
     * happens when it is nested inside an Or or an And.
     */
    override fun evaluate(filter: Filter): Boolean {
        return when (filter) {
            is OrFilter -> {
                evaluateOr(filter)
            }
            is AndFilter -> {
                evaluateAnd(filter)
            }
            is BooleanValueFilter -> {
                evaluateBooleanValue(filter)
            }
            is BooleanConstFilter -> {
                filter.value
            }
            else -> {
                throw UnsupportedOperationException("Filter not supported. Found: $filter")
            }
        }
    }

    /**
     * Returns at the first child that holds, so later children are not evaluated; an empty list
     * gives false.
     */
    private fun evaluateOr(filter: OrFilter): Boolean {
        filter.filters.forEach { subFilter ->
            if (evaluate(subFilter)) return true
        }
        return false
    }

    /**
     * Returns at the first child that fails, skipping the rest; an empty list gives true.
     */
    private fun evaluateAnd(filter: AndFilter): Boolean {
        filter.filters.forEach { subFilter ->
            if (!evaluate(subFilter)) return false
        }
        return true
    }

    /**
     * ANY is true without calling lookup; FALSE negates the looked-up flag, so a key that looks up
     * as false makes it pass.
     */
    private fun evaluateBooleanValue(filter: BooleanValueFilter): Boolean {
        return when (filter.value) {
            BooleanValueFilter.Value.ANY -> true
            BooleanValueFilter.Value.TRUE -> delegate.lookup(filter.key)
            BooleanValueFilter.Value.FALSE -> !delegate.lookup(filter.key)
        }
    }


    interface KeyLookup {
        fun lookup(key: String): Boolean
    }

}
