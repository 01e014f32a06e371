/*
 * Builds the account manager from BundleManagerImpl, BaseConfigProviderImpl and an initialized
 * BillingServiceImpl while PlayStore holds a yearly subscription purchase and StubServer runs. It
 * then checks that attaching billing makes the account premium with exactly one premium-change
 * notification.
 */
package zalleto

import android.app.Application
import android.os.Looper
import com.android.billingclient.api.PlayStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The publishing SDK's account manager, built as ServiceLocator builds it, over the billing kit
 * (Play Billing stand-in) and the account service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountManagerImplTest {

    /**
     * Polls every 20 ms, idling the main looper so posted callbacks run, and fails with timed out
     * after 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun purchaseHeldByBillingIsValidatedAndMakesTheAccountPremium() {
        StubServer.start()
        PlayStore.setPurchase("citrus.premium.yearly")
        val app = RuntimeEnvironment.getApplication()
        val bundleManager = BundleManagerImpl(app)
        val settingsManager = BaseConfigProviderImpl(app, bundleManager)
        val billingManager = BillingServiceImpl(settingsManager)
        billingManager.billingManager.initialize()
        val accountManager = AccountManagerImpl(settingsManager, bundleManager)
        var premiumChanges = 0
        accountManager.addListener(object : AccountListener {
            override fun onInitializationStatusChanged() {}

            override fun onPremiumChanged() {
                premiumChanges++
            }
        })

        // The listener is added before billing is attached, so the premium change that attaching
        // causes is counted.
        accountManager.setBillingManager(billingManager)

        // Both must hold at once: the account is premium, and onPremiumChanged has been called
        // exactly once so far.
        waitFor { accountManager.isPremium() && premiumChanges == 1 }
    }
}
