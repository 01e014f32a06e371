package zalleto

import com.ralvalor.sdk.accountkit.AccountManager

/**
 * The account kit as the publishing SDK uses it.
 */
interface AccountManager2 {
    val status: AccountStatus
    fun setBillingManager(billingManager: BillingManager2)
    fun addListener(listener: AccountListener)
    fun getAccount(): AccountManager
    fun getAccountInfo(): AccountInfo
    fun isPremium(): Boolean
}
