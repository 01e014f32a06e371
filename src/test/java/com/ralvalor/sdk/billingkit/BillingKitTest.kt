package com.ralvalor.sdk.billingkit

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.PlayStore
import com.ralvalor.sdk.basekit.BaseConfig
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The billing kit as BillingModule builds it for the publishing SDK (validation disabled for both
 * product types), over the Play Billing stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BillingKitTest {

    private val sku = "citrus.premium.yearly"
    private lateinit var billingManager: BillingManager
    private val completions = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        PlayStore.reset()
        val baseConfig = BaseConfig.create(RuntimeEnvironment.getApplication(), "citrus", "token", "citrus", false)
        billingManager = BillingModule(
            BillingConfig.Builder()
                .setTransactionProductTypeDisabled(listOf(TransactionProductType.MANAGED_PRODUCT, TransactionProductType.SUBSCRIPTION))
                .build(baseConfig)
        ).billingManager
        billingManager.addPurchaseListener(object : BillingManager.PurchaseListener() {
            override fun onPurchaseCompleted(success: Boolean) {
                completions.add(success)
            }
        })
        billingManager.initialize()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun buy() {
        Robolectric.buildActivity(Activity::class.java).setup().use {
            billingManager.purchaseProduct(it.get(), sku)
            idle()
        }
    }

    @Test
    fun unpaidUserIsInitializedWithNothingAndTheBillingFlowIsCanceled() {
        assertEquals(BillingManager.Initialization.INITIALIZED_SUCCEEDED, billingManager.initialization)
        assertEquals(emptyList<PurchasedProduct>(), billingManager.purchasedProducts)

        buy()

        assertEquals(listOf(false), completions)
        assertEquals(emptyList<PurchasedProduct>(), billingManager.purchasedProducts)
    }

    @Test
    fun purchaseSetByTheTestCompletesTheBillingFlow() {
        val token = PlayStore.setPurchase(sku)

        buy()

        assertEquals(listOf(true), completions)
        assertEquals(listOf(PurchasedProduct(sku, token, 1, false)), billingManager.purchasedProducts)
        // Found when the transaction came in, with the bundle's price and free trial.
        assertEquals(SubscriptionDetails(sku, 3, "$29.99", "USD", 29.99f, "P1Y"), billingManager.getSubscriptionDetails(sku))
    }
}
