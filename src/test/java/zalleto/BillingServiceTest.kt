package zalleto

import android.os.Looper
import com.android.billingclient.api.PlayStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The billing service as the publishing SDK runs it (the app's bundle, the event kit), over the Play
 * Billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BillingServiceTest {

    private val told = mutableListOf<String>()
    private lateinit var billing: BillingManager2

    @Before
    fun setUp() {
        PlayStore.reset()
        val app = RuntimeEnvironment.getApplication()
        val baseConfigProvider = BaseConfigProviderImpl(app, BundleManagerImpl(app))
        val eventManager = EventManagerImpl(baseConfigProvider, AbTestManagerImpl(baseConfigProvider))
        eventManager.initialize()
        billing = BillingServiceImpl(baseConfigProvider)
        billing.addListener(object : BillingListener {
            override fun onInitializationStatusChanged() { told.add("status") }
            override fun onPurchasesUpdated() { told.add("purchases") }
            override fun onRestorePurchasesCompleted() { told.add("restored") }
        })
        billing.initialize(eventManager)
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unpaidUserIsInitializedAndNotPremium() {
        assertEquals(BillingStatus.INITIALIZED, billing.status)
        assertFalse(billing.isPremium())
        assertEquals(listOf("status"), told)
    }

    @Test
    fun restoreCompletesAndFindsAPurchaseMadeElsewhere() {
        billing.refreshPurchases()
        idle()
        assertEquals(listOf("status", "restored"), told)
        assertFalse(billing.isPremium())

        PlayStore.setPurchase("citrus.premium.yearly")
        billing.refreshPurchases()
        idle()
        assertEquals(listOf("status", "restored", "purchases", "restored"), told)
        assertTrue(billing.isPremium())
    }
}
