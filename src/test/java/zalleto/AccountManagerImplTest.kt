package zalleto

import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.sdk.accountkit.AuthType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The publishing SDK's account manager over the app's bundle, the billing kit (Play Billing
 * stand-in) and the account service's stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class AccountManagerImplTest {

    private val statusChanges = mutableListOf<AccountStatus>()
    private var premiumChanges = 0

    @Before
    fun setUp() {
        StubServer.start()
        PlayStore.reset()
    }

    /** The managers as ServiceLocator builds them; a second call stands for the next start of the app. */
    private fun start(): Pair<AccountManagerImpl, BillingManager2> {
        val app = RuntimeEnvironment.getApplication()
        val bundleManager = BundleManagerImpl(app)
        val settingsManager = BaseConfigProviderImpl(app, bundleManager)
        val accountManager = AccountManagerImpl(settingsManager, bundleManager)
        accountManager.addListener(object : AccountListener {
            override fun onInitializationStatusChanged() {
                statusChanges.add(accountManager.status)
            }

            override fun onPremiumChanged() {
                premiumChanges++
            }
        })
        val billingManager = BillingServiceImpl(settingsManager)
        billingManager.billingManager.initialize()
        idle()
        return accountManager to billingManager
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

    @Test
    fun anonymousAccountInitializesAndIsRestoredAtTheNextStart() {
        val (accountManager, billingManager) = start()
        accountManager.setBillingManager(billingManager)
        waitFor { accountManager.status == AccountStatus.INITIALIZED }
        assertEquals(listOf(AccountStatus.INITIALIZING, AccountStatus.INITIALIZED), statusChanges)
        val user = accountManager.getAccount().currentUser
        assertEquals(AuthType.Anonymous, user.authType)
        assertTrue(!accountManager.isPremium())

        val (restarted, restartedBilling) = start()
        restarted.setBillingManager(restartedBilling)
        // The stored session needs no request to be ready.
        assertEquals(AccountStatus.INITIALIZED, restarted.status)
        assertEquals(user.userInstanceId, restarted.getAccount().currentUser.userInstanceId)
        assertEquals(accountManager.getAccountInfo().installationId, restarted.getAccountInfo().installationId)
    }

    @Test
    fun purchaseHeldByBillingIsValidatedAndMakesTheAccountPremium() {
        PlayStore.setPurchase("citrus.premium.yearly")
        val (accountManager, billingManager) = start()

        accountManager.setBillingManager(billingManager)

        waitFor { accountManager.isPremium() }
        waitFor { premiumChanges == 1 }
    }
}
