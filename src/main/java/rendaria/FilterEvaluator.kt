/*
 * Declares one check that decides whether a Filter holds.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.filter.Filter

interface FilterEvaluator {
    fun evaluate(filter: Filter): Boolean
}
