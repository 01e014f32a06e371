/*
 * Builds the account manager from the locator's settings and storage managers, so it needs an
 * initialized locator.
 */
package zalleto

class AccountManagerFactory {
    fun create(): AccountManager2 {
        return AccountManagerImpl(
            settingsManager = ServiceLocator.settingsManager,
            storageManager = ServiceLocator.storageManager
        )
    }
}
