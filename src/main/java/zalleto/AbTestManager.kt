package zalleto

import com.ralvalor.sdk.abtestkit.AbTest
import com.ralvalor.sdk.abtestkit.AbTestResolver

/**
 * Resolves the app's A/B tests among the variations of its configuration.
 */
interface AbTestManager {
    fun setVariations(variations: Map<String, List<String>>)
    fun addListener(listener: AbTestListener)
    fun resolveAbTest(key: String, defaultVariation: String, onResolved: ((String) -> Unit)?)
    fun getResolvedAbTest(key: String): AbTest
    /** The resolver behind it, whose results the event kit stamps on every event. */
    fun getAbTestResolver(): AbTestResolver
}
