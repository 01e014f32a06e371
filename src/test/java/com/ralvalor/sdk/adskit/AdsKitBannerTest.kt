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
class AdsKitBannerTest {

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
    fun bannerShowsTheMediationAdAndItsEventsReachTheTrackingService() {
        val tracking = AdsTrackingHandler()
        StubServer.start().handle("tracking.example", tracking)
        assertEquals(AdsKit.InitializationStatus.INITIALIZED_5, AdsKit.getInitializationStatus())

        val container = BannerContainer(activity)
        container.setMetaPlacement("max_mediation")
        container.showBanner()
        idleMain()

        val adView = container.getChildAt(0) as MaxAdView
        assertEquals("Ad", ((adView as ViewGroup).getChildAt(0) as TextView).text)
        // The sender batches the events of the last 1.5 s into one request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        var batches = tracking.batches()
        for (i in 0 until 50) {
            if (batches.isNotEmpty()) break
            Thread.sleep(100)
            batches = tracking.batches()
        }
        val events = batches.single()
        val names = (0 until events.length()).map { events.getJSONObject(it).getString("event") }
        assertEquals(listOf("loaded", "displayed", "revenue_paid"), names)
        assertEquals("citrus_banner", events.getJSONObject(0).getString("ad_unit_id"))
    }
}
