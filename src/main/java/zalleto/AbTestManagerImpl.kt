package zalleto

import android.util.Log
import com.ralvalor.sdk.abtestkit.AbTest
import com.ralvalor.sdk.abtestkit.AbTestModule
import com.ralvalor.sdk.abtestkit.AbTestResolver

/**
 * Resolves A/B tests through the A/B test kit; a variation counts only if the configuration lists
 * it for the key.
 */
internal class AbTestManagerImpl(
    private val baseConfigManager: BaseConfigProvider
) : AbTestManager {
    private val listeners = mutableListOf<AbTestListener>()
    private var variations: Map<String, List<String>> = emptyMap()

    /**
     * Built on first use, which loads the bundle for the base config.
     */
    private val abTestModuleLazy = lazy { AbTestModule(baseConfigManager.getBaseConfig(), TIMEOUT_MS) }

    override fun setVariations(variations: Map<String, List<String>>) {
        this.variations = variations
    }

    override fun addListener(listener: AbTestListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * A stored result answers at once; otherwise the server is asked and the result arrives on the
     * main thread. onResolved is told before the listeners.
     */
    override fun resolveAbTest(key: String, defaultVariation: String, onResolved: ((String) -> Unit)?) {
        val validator = AbTestResolver.VariationValidator { variation ->
            variations[key]?.contains(variation) == true
        }
        getAbTestResolver().resolveValue(key, defaultVariation, validator, object : AbTestResolver.Callback {
            override fun onVariationResolved(abTest: AbTest) {
                onResolved?.invoke(abTest.variation)
                for (listener in listeners) {
                    listener.onVariationResolved(abTest.key, abTest.variation)
                }
            }

            override fun onInternalError(exception: Exception) {
                Log.e(TAG, "A/B test $key could not be resolved", exception)
            }
        })
    }

    override fun getResolvedAbTest(key: String): AbTest = getAbTestResolver().getResolvedAbTest(key)

    override fun getAbTestResolver(): AbTestResolver = abTestModuleLazy.value.abTestResolver

    companion object {
        const val TAG = "AbTestManager"
        const val TIMEOUT_MS = 10000
    }
}
