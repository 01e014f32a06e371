/*
 * AccountManagerImpl calls these when its status changes and when the premium state flips.
 */
package zalleto

interface AccountListener {
    fun onInitializationStatusChanged()
    fun onPremiumChanged()
}
