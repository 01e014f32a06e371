/*
 * Builds filter evaluators that answer qualifier keys about the current user. The four key strings
 * are read from string resources once, when the provider is constructed. The user qualifier is
 * fetched each time createQualifier runs, and the current navigation flow only when the intro
 * offer key is looked up.
 */
package rendaria

import com.ralvalor.android.sdk.dynamic_screen.R

internal class QualifierProvider() {
    /**
     * DynamicScreenGraph must already be initialized when this is constructed.
     */
    private val context = DynamicScreenGraph.getContext()
    private val accountRegisteredKey: String = context.getString(R.string.ds_user_is_account_registered)
    private val accountValidatedKey: String = context.getString(R.string.ds_user_is_account_validated)
    private val premiumKey: String = context.getString(R.string.ds_user_is_premium)
    private val introOfferEligibleKey: String = context.getString(R.string.ds_user_is_eligible_for_intro_offer)

    private fun createQualifierMatcher(): FilterEvaluatorImpl.KeyLookup {
        // Fetched once per matcher, so every lookup on that matcher sees the same qualifier
        // object.
        val userQualifier = DynamicScreenGraph.getUserQualifier()

        return object : FilterEvaluatorImpl.KeyLookup {
            override fun lookup(key: String): Boolean {
                return when (key) {
                    accountRegisteredKey -> userQualifier.isAccountRegistered
                    accountValidatedKey -> userQualifier.isAccountValidated
                    premiumKey -> userQualifier.isPremium
                    introOfferEligibleKey -> {
                        // Eligibility depends on the SKUs supported by the flow's starting page
                        // container, so looking up this key throws if no flow is active.
                        val currentFlow = DynamicScreenGraph.getNavigationFlowManager().getCurrentFlow()
                        checkNotNull(currentFlow) { "No layer navigation flow when computing intro offer eligibility." }
                        userQualifier.containsSubscriptionEligibleToFreeTrial(
                                currentFlow.startingPageContainer.supportedSkus.toList())
                    }
                    else -> false
                }
            }
        }
    }

    fun createQualifier(): FilterEvaluator {
        return FilterEvaluatorImpl(createQualifierMatcher())
    }
}
