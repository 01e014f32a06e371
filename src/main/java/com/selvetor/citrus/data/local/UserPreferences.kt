/*
 * Stores per-user flags, counters and the free-enhancement allowance in a private
 * SharedPreferences file, one key per delegated property.
 */
package com.selvetor.citrus.data.local

import android.content.Context
import com.selvetor.citrus.util.prefs.BooleanPreference
import com.selvetor.citrus.util.prefs.IntPreference
import com.selvetor.citrus.util.prefs.LongPreference
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserPreferences @Inject constructor(
    @ApplicationContext
    context: Context
) {

    private val prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)

    var isFirstProcessing by BooleanPreference(prefs, "first_image_processing", true)
    var isBatchTrialAvailable by BooleanPreference(prefs, "batch_trial_available", true)
    var isRated by BooleanPreference(prefs, "app_rated")
    var shareCount by IntPreference(prefs, "share_screen_count")

    /**
     * FREE_ENHANCEMENTS_MAX_AMOUNT goes in as the third argument, where the two flags above pass
     * true.
     */
    var freeEnhancementsAvailable by IntPreference(
        prefs,
        "free_enhancements_available",
        FREE_ENHANCEMENTS_MAX_AMOUNT
    )

    var freeEnhancementsResetTime by LongPreference(
        prefs,
        "free_enhancements_reset_time"
    )

    companion object {
        const val FREE_ENHANCEMENTS_MAX_AMOUNT = 2
        // Eight hours in milliseconds: 8 × 3600 × 1000 = 28,800,000, which fits in an Int.
        const val FREE_ENHANCEMENTS_RESET_INTERVAL = 8 * 3600 * 1000
    }
}
