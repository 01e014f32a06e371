/*
 * Contract for the two gates on app open display, plus the preferences key for the last display
 * time.
 */
package zalleto

interface AppOpenAdCountdown {
    fun saveCountdownConfig(
        daysToCount: Int,
        timeoutSeconds: Int
    )

    fun isInitDelayPassed(): Boolean

    fun isDisplayTimeoutPassed(): Boolean

    companion object {
        const val KEY_LAST_DISPLAY_TIME = "mwm_last_display_of_app_open_ad_time"
    }
}
