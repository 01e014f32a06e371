package zalleto

import com.ralvalor.sdk.billingkit.BillingManager

/**
 * The billing kit as the publishing SDK uses it.
 */
interface BillingManager2 {
    val billingManager: BillingManager
    val status: BillingStatus
    fun initialize(eventManager: EventManager)
    fun addListener(listener: BillingListener)
    fun removeListener(listener: BillingListener)
    fun refreshPurchases()
    fun isPremium(): Boolean
}
