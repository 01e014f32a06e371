/*
 * Checks that an app open ad becomes available when the stored first-initialization time is 3 days
 * old, past the 2-day hold. The timestamp is written with commit before Mwm.initialize, so the ads
 * kit finds it already stored when it starts.
 */
package com.ralvalor.sdk.publishing

import android.content.Context
import com.ralvalor.sdk.adskit.AdsKit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppOpenAdTest {

    /** The bundle holds app open ads back for 2 days from the first initialization. */
    @Test
    fun appOpenAdIsAvailableOnceTheDaysSinceTheFirstStartHavePassed() {
        // As a start 3 days ago left it.
        RuntimeEnvironment.getApplication().getSharedPreferences("mwm_publishing_ads_key", Context.MODE_PRIVATE).edit()
            .putLong("mwm_app_open_ad_init_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3)).commit()
        initializeMwm(Locale.US)
        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }

        Mwm.loadAppOpenAd()
        // Waits until AdsKit reports the max_mediation app open ad as loaded before Mwm is asked
        // about availability.
        idleUntil { AdsKit.isAppOpenAdReady("max_mediation") }

        assertTrue(Mwm.isAppOpenAdAvailable())
    }
}
