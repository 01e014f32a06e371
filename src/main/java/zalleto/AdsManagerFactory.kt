/*
 * Builds AdsManager from ServiceLocator dependencies. One preferences instance is opened when the
 * factory is constructed and passed both to the countdown and to the manager, so display times
 * written by the manager are read by the countdown.
 */
package zalleto

import android.content.Context
import android.content.SharedPreferences

internal class AdsManagerFactory {
    private val preferences: SharedPreferences = createSharedPreferences()
    fun createAdsManager(): AdsService {
        return AdsManager(
            appOpenAdCountdownManager = SharedPrefsAppOpenCountdown(preferences),
            baseConfigManager = ServiceLocator.settingsManager,
            bundleManager = ServiceLocator.storageManager,
            context = ServiceLocator.context,
            sharedPreferences = preferences
        )
    }

    private fun createSharedPreferences(): SharedPreferences {
        return ServiceLocator.context.getSharedPreferences(
            AdsManager.PREFS_FILE_NAME,
            Context.MODE_PRIVATE
        )
    }
}
