package zalleto

import android.util.Log
import com.ralvalor.sdk.accountkit.AccountManager
import com.ralvalor.sdk.accountkit.AccountModule
import com.ralvalor.sdk.accountkit.AuthType
import com.ralvalor.sdk.appkits.helper.account.AccountHelper

/**
 * The account kit as the publishing SDK uses it. It initializes once the billing manager is set:
 * a user without a session gets an anonymous account, a restored session is ready at once and
 * refreshes its features. From then on, purchases that billing holds or receives are validated
 * with the account, which unlocks the account's features.
 */
internal class AccountManagerImpl(
    private val settingsManager: BaseConfigProvider,
    private val storageManager: BundleManager
) : AccountManager2 {
    private val listeners = mutableListOf<AccountListener>()

    /**
     * The account kit, and with it the base config, is built on first access.
     */
    private val accountLazy = lazy {
        AccountModule(settingsManager.getBaseConfig()) { where, reason ->
            Log.e(TAG, "$where: $reason")
        }.accountManager
    }

    override var status: AccountStatus = AccountStatus.IDLE
        private set

    private var premium = false

    override fun setBillingManager(billingManager: BillingManager2) {
        val account = getAccount()
        premium = isPremium()
        account.registerOnUserChangedListener { onUserChanged() }
        setStatus(AccountStatus.INITIALIZING)

        if (account.currentUser.authType != AuthType.None) {
            onSessionReady(billingManager)
            account.getFeatures(loggingCallback("getFeatures"))
            return
        }
        account.signUpAnonymously(object : AccountManager.SimpleRequestCallback {
            override fun onRequestSucceeded() {
                onSessionReady(billingManager)
            }

            /**
             * Without a session the account stays IDLE, so the SDK does not report itself
             * initialized.
             */
            override fun onRequestFailed(errorCode: Int) {
                Log.e(TAG, "signUpAnonymously failed: $errorCode")
                setStatus(AccountStatus.IDLE)
            }
        })
    }

    /**
     * Purchases already held are validated now, new ones as billing receives them: both requests
     * need the session.
     */
    private fun onSessionReady(billingManager: BillingManager2) {
        val account = getAccount()
        val billing = billingManager.billingManager
        val purchasedProducts = billing.purchasedProducts
        if (purchasedProducts.isNotEmpty()) {
            billing.queryDetails(
                purchasedProducts.map { it.sku },
                AccountHelper.PurchasedProductsCallback(purchasedProducts, account)
            )
        }
        billing.addBillingManagerListener(AccountHelper.BillingTransactionListener(account))
        setStatus(AccountStatus.INITIALIZED)
    }

    override fun addListener(listener: AccountListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getAccount(): AccountManager = accountLazy.value

    override fun getAccountInfo(): AccountInfo {
        return AccountInfo(settingsManager.getBaseConfig().installationId)
    }

    /**
     * True when the account has one of the bundle's premium features, on any platform.
     */
    override fun isPremium(): Boolean {
        val premiumFeatures = storageManager.getBundleConfig().premiumFeatures
        val features = getAccount().currentUser.allPlatformFeatures
        return (features.androidFeatures + features.iosFeatures + features.webFeatures)
            .any { it.isEnabled && it.name in premiumFeatures }
    }

    private fun onUserChanged() {
        val isPremium = isPremium()
        if (isPremium != premium) {
            premium = isPremium
            listeners.forEach { it.onPremiumChanged() }
        }
    }

    private fun setStatus(status: AccountStatus) {
        if (this.status == status) {
            return
        }
        this.status = status
        listeners.forEach { it.onInitializationStatusChanged() }
    }

    private fun loggingCallback(request: String) = object : AccountManager.SimpleRequestCallback {
        override fun onRequestSucceeded() {}

        override fun onRequestFailed(errorCode: Int) {
            Log.e(TAG, "$request failed: $errorCode")
        }
    }

    companion object {
        const val TAG = "AccountManager"
    }
}
