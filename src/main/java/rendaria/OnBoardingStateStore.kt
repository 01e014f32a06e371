package rendaria

import android.content.Context

/**
 * Builds the storage of the onboarding state, in the preferences "dynamic_screen_screen_on_boarding_storage".
 */
internal class OnBoardingStateStore {
    fun create(): OnBoardingStatus {
        val sharedPreferences = DynamicScreenGraph.getContext()
            .getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
        return SharedPreferencesOnBoardingStorage(DynamicScreenGraph.getDebugParamsHolder(), sharedPreferences)
    }
}
