package com.ralvalor.android.sdk.dynamic_screen

import com.ralvalor.android.sdk.dynamic_screen.action.Action
import com.ralvalor.android.sdk.dynamic_screen.action.CloseAction
import com.ralvalor.android.sdk.dynamic_screen.action.NavigateAction
import com.ralvalor.android.sdk.dynamic_screen.action.OpenUrlAction
import com.ralvalor.android.sdk.dynamic_screen.filter.AndFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanConstFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter
import com.ralvalor.android.sdk.dynamic_screen.filter.BooleanValueFilter.Value
import com.ralvalor.android.sdk.dynamic_screen.filter.Filter
import com.ralvalor.android.sdk.dynamic_screen.filter.OrFilter
import com.ralvalor.android.sdk.dynamic_screen.main.UserQualifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rendaria.DynamicScreenGraph

@RunWith(RobolectricTestRunner::class)
class FollowUpActionFilterTest {

    /**
     * A registered user who is not premium and has not validated the account.
     */
    private val registeredFreeUser = object : UserQualifier {
        override val isAccountValidated = false
        override val isAccountRegistered = true
        override val isPremium = false
        override fun containsSubscriptionEligibleToFreeTrial(skus: List<String>) = false
        override fun addListener(listener: UserQualifier.Listener) {}
        override fun removeListener(listener: UserQualifier.Listener) {}
    }

    private fun qualifier(key: String, value: Value) = BooleanValueFilter("user_is_$key", value)

    @Test
    fun userQualifiersThroughAndOrFiltersChooseTheFollowUpAction() {
        DynamicScreenTestSetup.initialize(userQualifier = registeredFreeUser)
        val selector = DynamicScreenGraph.getActionSelector()

        val forPremium = close(AndFilter(listOf(qualifier("premium", Value.TRUE), qualifier("account_registered", Value.ANY))))
        val forFreeRegistered = navigate(AndFilter(listOf(qualifier("premium", Value.FALSE), qualifier("account_registered", Value.TRUE))))
        val forValidatedOrPremium = openUrl(OrFilter(listOf(qualifier("account_validated", Value.TRUE), qualifier("premium", Value.TRUE))))
        val fallback = openUrl(BooleanConstFilter(true))

        // The most specific match wins over the always-true fallback; filters that fail are out.
        assertSame(forFreeRegistered, selector.selectAction(listOf(forPremium, fallback, forFreeRegistered, forValidatedOrPremium)))
        assertSame(fallback, selector.selectAction(listOf(forPremium, fallback, forValidatedOrPremium)))
        // Among equally specific matches, "any" values count next, then the list order.
        val forAnyAccount = close(AndFilter(listOf(qualifier("premium", Value.FALSE), qualifier("account_validated", Value.ANY))))
        val forFree = close(qualifier("premium", Value.FALSE))
        assertSame(forAnyAccount, selector.selectAction(listOf(forFree, forAnyAccount)))
        assertEquals(listOf(forFreeRegistered, fallback), selector.filterActions(listOf(forPremium, forFreeRegistered, fallback)))
    }

    private fun close(filter: Filter): Action = CloseAction(0, emptyList(), filter)

    private fun navigate(filter: Filter): Action = NavigateAction(0, "details", emptyList(), filter)

    private fun openUrl(filter: Filter): Action = OpenUrlAction(0, "https://citrus.example", emptyList(), filter)
}
