/*
 * Builds the billing kit over PlayStore and wraps it in InAppProvider, then checks how a queried
 * yearly subscription becomes the values the dynamic screens display. PlayStore is reset first so
 * no earlier test's purchases or flows carry over. queryInApp reports through a callback, so the
 * test idles the main looper before it reads the result with getInApp.
 */
package com.ralvalor.sdk.appkits.helper.dynamicscreen

import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider as DynamicScreenInAppProvider

/**
 * The prices the store pages show, from the billing kit over the Play Billing stand-in (the app's
 * bundle: a yearly subscription at 29.99 with a 3-day free period).
 */
@RunWith(RobolectricTestRunner::class)
class InAppProviderTest {

    @Test
    fun yearlySubscriptionWithAFreeTrialShowsItsPriceTrialDaysAndPeriod() {
        PlayStore.reset()
        val app = RuntimeEnvironment.getApplication()
        val billingManager = BillingModule(
            BillingConfig.Builder().build(BaseConfig.create(app, "citrus", "token", "citrus", false))
        ).billingManager
        billingManager.initialize()
        val provider = InAppProvider(app, billingManager)
        var loaded = false
        provider.queryInApp(listOf("citrus.premium.yearly"), object : DynamicScreenInAppProvider.QueryInAppCallback {
            override fun onSucceeded() { loaded = true }
            override fun onFailed() {}
        })
        // Runs the work queued on the main looper so the query callback can fire. onFailed leaves
        // loaded false, so a failed query fails the next assertion at once.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded)

        // The cast fails if the SKU was not mapped to a SubscriptionInApp. priceFloat is compared
        // exactly as the Float 29.99f.
        val inApp = provider.getInApp("citrus.premium.yearly") as SubscriptionInApp
        assertEquals("$29.99", inApp.priceWithCurrencyToDisplay)
        assertEquals(29.99f, inApp.priceFloat)
        assertEquals("USD", inApp.currencyCode)
        // The free phase's P3D, in days.
        assertEquals(3, inApp.numberDaysFreeTrial)
        assertEquals(SubscriptionInApp.Period.YEARLY, inApp.subscriptionPeriod)
        // The period is checked both as the YEARLY enum value and as its display text.
        assertEquals("Yearly", inApp.subscriptionPeriodToDisplay)
    }
}
