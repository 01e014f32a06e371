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
class AdsKitRewardedVideoTest {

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
    fun rewardedVideoIsLoadedShownAndRewardsTheUser() {
        val statuses = mutableListOf<Int>()
        AdsKit.addRewardedVideoListener { statuses += it.status }

        AdsKit.showRewardedVideo("max_mediation")
        val loading = Robolectric.buildActivity(LoadingRewardedVideoActivity::class.java, nextStartedActivity()).setup()
        idleMain()
        // Loaded, tried to display, started, displayed: the loading screen closes.
        assertEquals(listOf(2001, 2004, 2003, 1000), statuses)
        assertTrue(loading.get().isFinishing)

        val ad = Robolectric.buildActivity(AppLovinFullscreenActivity::class.java, nextStartedActivity()).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(MaxRewardedAd.VIDEO_SECONDS.toLong()))
        ad.get().finish()
        assertEquals(listOf(2001, 2004, 2003, 1000, 1002), statuses)
    }
}
