/*
 * Drives a rewarded video end to end: showRewardedVideo starts a loading activity, which starts
 * the ad's fullscreen activity and then finishes. The test lets the video's length pass, closes
 * the ad and expects the callback to report true.
 */
package com.ralvalor.sdk.publishing

import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RewardedVideoTest {

    /** What the Gallery's limit popup does (GalleryViewModel.showRewardVideo). */
    @Test
    fun showRewardedVideoCallsBackTrueOnceTheVideoRewardsTheUser() {
        val app = initializeMwm(Locale.US)
        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        var rewarded: Boolean? = null

        Mwm.showRewardedVideo { rewarded = it }
        // The loading screen loads the video, then shows it and closes.
        val loading = Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        idleUntil { loading.get().isFinishing }
        val ad = Robolectric.buildActivity(AppLovinFullscreenActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // No result may arrive before the video has played.
        assertNull(rewarded)

        // Advances the clock by the full VIDEO_SECONDS, so the reward is earned before the ad is
        // closed.
        idleFor(Duration.ofSeconds(MaxRewardedAd.VIDEO_SECONDS.toLong()))
        ad.get().finish()
        idleUntil { rewarded != null }
        assertEquals(true, rewarded)
        assertTrue(ad.get().isFinishing)
    }
}
