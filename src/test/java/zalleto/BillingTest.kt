package zalleto

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.android.sdk.dynamic_screen.main.BillingDelegate
import com.ralvalor.android.sdk.dynamic_screen.main.InAppProvider
import com.ralvalor.android.sdk.dynamic_screen.main.SubscriptionInApp
import com.ralvalor.sdk.appkits.helper.dynamicscreen.DynamicScreenHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Billing as the publishing SDK assembles it (the app's bundle, the event and account kits), over the
 * Play Billing stand-in and the account service's stand-in; purchases go through the store pages'
 * billing delegate.
 */
@RunWith(RobolectricTestRunner::class)
class BillingTest {

    private val sku = "citrus.premium.yearly"
    private val told = mutableListOf<String>()
    private var premiumChanges = 0
    private lateinit var billing: BillingManager2
    private lateinit var account: AccountManager2

    @Before
    fun setUp() {
        StubServer.start()
        PlayStore.reset()
        val app = RuntimeEnvironment.getApplication()
        val bundleManager = BundleManagerImpl(app)
        val settingsManager = BaseConfigProviderImpl(app, bundleManager)
        val eventManager = EventManagerImpl(settingsManager, AbTestManagerImpl(settingsManager))
        eventManager.initialize()
        billing = BillingServiceImpl(settingsManager)
        billing.initialize(eventManager)
        billing.addListener(object : BillingListener {
            override fun onInitializationStatusChanged() { told.add("status") }
            override fun onPurchasesUpdated() { told.add("purchases") }
            override fun onRestorePurchasesCompleted() { told.add("restored") }
        })
        account = AccountManagerImpl(settingsManager, bundleManager)
        account.addListener(object : AccountListener {
            override fun onInitializationStatusChanged() {}
            override fun onPremiumChanged() { premiumChanges++ }
        })
        account.setBillingManager(billing)
        waitFor { billing.status == BillingStatus.INITIALIZED && account.status == AccountStatus.INITIALIZED }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }

    /** The store page's Buy action, through the billing delegate the dynamic screens get. */
    private fun buy(): Boolean {
        val results = mutableListOf<Boolean>()
        val delegate = DynamicScreenHelper.createBillingDelegate(billing.billingManager, account.getAccount(),
            { }, { _, _ -> })
        Robolectric.buildActivity(Activity::class.java).setup().use {
            delegate.handleBuy(it.get(), sku, false, object : BillingDelegate.BuyCompletion {
                override fun succeeded() { results.add(true) }
                override fun failed() { results.add(false) }
            })
            waitFor { results.isNotEmpty() }
        }
        return results.single()
    }

    @Test
    fun unpaidBuyIsCanceledAndTheUserStaysNotPremium() {
        assertFalse(buy())
        assertFalse(billing.isPremium())
        assertFalse(account.isPremium())
        assertEquals(0, premiumChanges)
    }

    @Test
    fun paidBuyIsValidatedByTheAccountKitAndMakesTheUserPremium() {
        PlayStore.setPurchase(sku)

        assertTrue(buy())
        assertTrue(billing.isPremium())
        assertTrue(account.isPremium())
        assertEquals(1, premiumChanges)
    }

    @Test
    fun restoreCompletesAndFindsAPurchaseMadeElsewhere() {
        billing.refreshPurchases()
        idle()
        assertEquals(listOf("status", "restored"), told)
        assertFalse(billing.isPremium())

        PlayStore.setPurchase(sku)
        billing.refreshPurchases()
        idle()
        assertEquals(listOf("status", "restored", "purchases", "restored"), told)
        assertTrue(billing.isPremium())
    }

    @Test
    fun storePagePriceOfTheYearlySubscriptionWithItsFreeTrial() {
        val provider = DynamicScreenHelper.createInAppProvider(RuntimeEnvironment.getApplication(), billing.billingManager)
        var loaded = false
        provider.queryInApp(listOf(sku), object : InAppProvider.QueryInAppCallback {
            override fun onSucceeded() { loaded = true }
            override fun onFailed() {}
        })
        idle()
        assertTrue(loaded)

        val inApp = provider.getInApp(sku) as SubscriptionInApp
        assertEquals("$29.99", inApp.priceWithCurrencyToDisplay)
        assertEquals(29.99f, inApp.priceFloat)
        assertEquals("USD", inApp.currencyCode)
        assertEquals(3, inApp.numberDaysFreeTrial)
        assertEquals(SubscriptionInApp.Period.YEARLY, inApp.subscriptionPeriod)
        assertEquals("Yearly", inApp.subscriptionPeriodToDisplay)
    }
}
