/*
 * Drives AdBannerView as a screen would once the SDK is initialized. The banner is set as an
 * activity's content and shown, and the test waits until the MaxAdView inside its BannerContainer
 * has rendered a child. After the tracking batch window passes, the test checks that exactly one
 * batch reached AdsTrackingHandler. That batch must hold the loaded, displayed and revenue_paid
 * events, all for the BANNER format and the citrus_banner ad unit.
 */
package com.ralvalor.sdk.publishing

import android.app.Activity
import android.widget.TextView
import com.applovin.mediation.ads.MaxAdView
import com.ralvalor.sdk.adskit.banner.BannerContainer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.AdsTrackingHandler
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdBannerViewTest {

    /** What the Home screen does for a non-subscriber (BaseFragment.showBanner). */
    @Test
    fun bannerShowsTheMediationAdAndItsEventsReachTheTrackingService() {
        initializeMwm(Locale.US)
        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val banner = AdBannerView(activity)
        activity.setContentView(banner)

        banner.show()
        // The expected nesting is banner, then BannerContainer, then MaxAdView; any cast in the
        // chain throws if the tree differs.
        idleUntil { ((banner.getChildAt(0) as BannerContainer).getChildAt(0) as MaxAdView).childCount > 0 }

        val adView = (banner.getChildAt(0) as BannerContainer).getChildAt(0) as MaxAdView
        assertEquals("Ad", (adView.getChildAt(0) as TextView).text)
        // The tracking sender posts the events of the last 1.5 s as one batch.
        idleFor(Duration.ofSeconds(2))
        idleUntil { AdsTrackingHandler.batches().isNotEmpty() }
        // single() fails the test if the events arrived split over more than one batch.
        val batch = AdsTrackingHandler.batches().single()
        val events = (0 until batch.length()).map { batch.getJSONObject(it) }
        assertEquals(listOf("loaded", "displayed", "revenue_paid"), events.map { it.getString("event") })
        // Collecting the pairs into a set checks that all three events share one format and ad
        // unit pair.
        assertEquals(setOf("BANNER" to "citrus_banner"), events.map(JSONObject::formatAndAdUnit).toSet())
    }
}

private fun JSONObject.formatAndAdUnit() = getString("ad_format") to getString("ad_unit_id")
