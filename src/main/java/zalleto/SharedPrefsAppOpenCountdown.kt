/*
 * Stores the app open gating state in SharedPreferences and answers both gates from it.
 * saveCountdownConfig writes the first init time, the day count and the display timeout.
 * isInitDelayPassed compares the current time with the init time plus the day count.
 * isDisplayTimeoutPassed compares it with the last display time that AdsManager stores under
 * KEY_LAST_DISPLAY_TIME.
 */
package zalleto

import android.content.SharedPreferences
import android.util.Log

internal class SharedPrefsAppOpenCountdown(private val preferences: SharedPreferences) : AppOpenAdCountdown {
    override fun saveCountdownConfig(daysToCount: Int, timeoutSeconds: Int) {
        // Init time and day count are written together, so both are present or both missing. The
        // first init time is kept, so the days count from the first initialization.
        preferences.edit().putLong(KEY_INIT_TIME, preferences.getLong(KEY_INIT_TIME, System.currentTimeMillis())).putInt(
            KEY_DAYS_TO_COUNT, daysToCount).apply()
        preferences.edit().putInt(KEY_TIMEOUT_SECONDS, timeoutSeconds).apply()
    }

    override fun isInitDelayPassed(): Boolean {
        val currentTime = System.currentTimeMillis()
        // These defaults keep the gate closed before saveCountdownConfig runs: MAX_VALUE plus a
        // zero day count stays MAX_VALUE, which no current time exceeds. With 3 days, the delay is
        // 259,200,000 ms.
        val initializationTime = preferences.getLong(KEY_INIT_TIME, Long.MAX_VALUE)
        val daysToCount = preferences.getInt(KEY_DAYS_TO_COUNT, 0)
        val delayInMillis = daysToCount * MILLIS_PER_DAY
        return currentTime > (initializationTime + delayInMillis)
    }

    override fun isDisplayTimeoutPassed(): Boolean {
        val lastDisplayOfAppOpenAdSeconds = preferences.getLong(
            AppOpenAdCountdown.KEY_LAST_DISPLAY_TIME, 0L) / 1000
        // With no recorded display, there is nothing to wait for.
        if (lastDisplayOfAppOpenAdSeconds == 0L) return true
        val currentTimeSeconds = System.currentTimeMillis() / 1000
        val timeoutConfig = preferences.getInt(KEY_TIMEOUT_SECONDS, Int.MAX_VALUE)
        Log.d("AppOpenTimer", "Delta currentTimeSeconds - lastDisplayOfAppOpenAdSeconds : " +
                (currentTimeSeconds - lastDisplayOfAppOpenAdSeconds))
        // Both sides are whole seconds and the test is strict. With a 30 s timeout and a last
        // display at second 1000, second 1030 still returns false and second 1031 returns true.
        val isTimeoutPassed = currentTimeSeconds - lastDisplayOfAppOpenAdSeconds > timeoutConfig
        return isTimeoutPassed
    }

    companion object {
        const val KEY_INIT_TIME = "mwm_app_open_ad_init_time"
        const val KEY_DAYS_TO_COUNT = "mwm_app_open_ad_days_to_count"
        const val KEY_TIMEOUT_SECONDS = "mwm_app_open_ad_seconds_to_timeout"
        const val MILLIS_PER_DAY = 24 * 60 * 60 * 1000L
    }
}
