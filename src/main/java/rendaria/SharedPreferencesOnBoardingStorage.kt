/*
 * Keeps the onboarding-complete flag in SharedPreferences and caches it in memory after the first
 * read. Every public call loads the stored value first, so a write never runs on an unread cache.
 * A debug parameter can stop completion from being recorded.
 */
package rendaria

import android.content.SharedPreferences

internal class SharedPreferencesOnBoardingStorage(
        private val debugManager: DebugParamsHolder,
        private val sharedPreferences: SharedPreferences
) : OnBoardingStatus {

    private var onBoardingComplete: Boolean = false
    /**
     * Ensures the preferences are read at most once per instance; later changes made by other
     * writers are not picked up.
     */
    private var loaded = false

    private fun loadOnBoardingState() {
        if (!loaded) {
            loaded = true
            // Passing the in-memory field as the default means a missing key reads as false.
            onBoardingComplete = sharedPreferences.getBoolean(Companion.KEY_ON_BOARDING_COMPLETE,
                    onBoardingComplete)
        }
    }

    private fun saveOnBoardingState() {
        val editor = sharedPreferences.edit()
        editor.putBoolean(Companion.KEY_ON_BOARDING_COMPLETE, onBoardingComplete)
        // apply() writes to disk in the background, while the in-memory field is already updated
        // for later calls.
        editor.apply()
    }

    override fun isOnBoardingComplete(): Boolean {
        loadOnBoardingState()
        return onBoardingComplete
    }

    override fun markOnBoardingComplete() {
        loadOnBoardingState()
        // With this debug flag set, completion is neither cached nor saved, so onboarding keeps
        // reporting incomplete.
        if (debugManager.debugParams.isDoNotMarkOnBoardingWhenCompleted) {
            return
        }
        onBoardingComplete = true
        saveOnBoardingState()
    }

    private companion object {

        private const val KEY_ON_BOARDING_COMPLETE = "key.key_on_boarding_complete"

        const val STORAGE_NAME = "dynamic_screen_screen_on_boarding_storage"
    }
}
