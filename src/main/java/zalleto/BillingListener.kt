/*
 * Callbacks for billing initialization changes, purchase updates and completed restores.
 */
package zalleto

interface BillingListener {
    fun onInitializationStatusChanged()
    fun onPurchasesUpdated()
    fun onRestorePurchasesCompleted()
}
