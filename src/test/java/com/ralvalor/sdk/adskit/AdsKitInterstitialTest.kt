package com.ralvalor.sdk.adskit

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import com.applovin.adview.AppLovinFullscreenActivity
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.banner.BannerContainer
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import stubserver.AdsTrackingHandler
import stubserver.StubServer
import java.time.Duration
import java.util.Locale

/** Outside the GDPR region, so initialization completes on its own. */
@RunWith(RobolectricTestRunner::class)
class AdsKitInterstitialTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        initAdsKit()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun nextStartedActivity(): Intent? =
        shadowOf(activity.application).nextStartedActivity

    @Test
    fun interstitialShownAgainWithinTheMinimumDelayIsSkipped() {
        val events = mutableListOf<InterstitialEvent>()
        AdsKit.addInterstitialListener { events += it }

        assertTrue(AdsKit.loadInterstitial(activity, "max_mediation"))
        idleMain()
        assertTrue(AdsKit.isInterstitialLoaded(activity, "max_mediation"))
        assertTrue(AdsKit.showInterstitial(activity, "max_mediation"))
        Robolectric.buildActivity(AppLovinFullscreenActivity::class.java, nextStartedActivity()).setup().get().finish()
        assertEquals(listOf(2000, 1003, 2001, 1004, 1001, 1002), events.map { it.status })

        assertTrue(AdsKit.loadInterstitial(activity, "max_mediation"))
        idleMain()
        events.clear()
        assertFalse(AdsKit.showInterstitial(activity, "max_mediation"))
        assertNull(nextStartedActivity())
        val skipped = events.single() as InterstitialEventLayerSdkShowSkipped
        assertEquals("not_enough_time_elapsed", skipped.reason)
        assertTrue(AdsKit.isInterstitialLoaded(activity, "max_mediation"))
    }
}
