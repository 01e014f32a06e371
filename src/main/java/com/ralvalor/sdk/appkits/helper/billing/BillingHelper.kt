package com.ralvalor.sdk.appkits.helper.billing

import com.ralvalor.sdk.basekit.log.Log
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.eventkit.EventLogger
import org.json.JSONObject

/**
 * Stateless helper that connects BillingKit to the event kit.
 */
object BillingHelper {
    private const val TAG = "BillingHelper"
    private const val EVENT_IN_APP_TRANSACTION = "in_app_transaction"

    /**
     * Logs every transaction BillingKit reports as an [EVENT_IN_APP_TRANSACTION] event whose value
     * holds the sku, its type, whether it was validated and whether it was just purchased. Internal
     * errors are only logged.
     *
     * @param eventLogger Ref to EventKit.
     * @param billingManager Ref to BillingKit.
     */
    @JvmStatic
    fun installBillingListener(eventLogger: EventLogger, billingManager: BillingManager) {
        billingManager.addBillingManagerListener(object : BillingManager.BillingManagerListener {
            override fun onBillingTransactionReceived(
                sku: String,
                subscription: Boolean,
                purchaseToken: String,
                isValid: Boolean,
                isNewPurchased: Boolean,
            ) {
                val value = JSONObject()
                    .put("sku", sku)
                    .put("subscription", subscription)
                    .put("valid", isValid)
                    .put("new_purchase", isNewPurchased)
                eventLogger.logEvent(EVENT_IN_APP_TRANSACTION, value.toString())
            }

            override fun onInitializationStatusChanged() {}

            override fun onInternalError(throwable: Throwable) {
                Log.e(TAG, "Billing kit error : ${throwable.message}", throwable)
            }
        })
    }
}
