/*
 * Shows one interstitial and finishes its fullscreen activity to fire the dismissed callback, then
 * loads a second one and tries to show it right away. The second show must return false and start
 * no activity. An adsdk_interstitial_skipped_v2 event with reason not_enough_time_elapsed must
 * then reach the event service.
 */
package com.ralvalor.sdk.publishing

import android.app.Activity
import com.applovin.adview.AppLovinFullscreenActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.EventServiceHandler
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {

    @Test
    fun interstitialShownAgainWithinTheMinimumDelayIsSkipped() {
        val app = initializeMwm(Locale.US)
        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var dismissed = false
        Mwm.addListener(object : Listener() {
            override fun onInterstitialDismissed() {
                dismissed = true
            }
        })

        Mwm.loadAdInterstitial(activity)
        // With a condition that is always true, idleUntil runs the main looper once and returns,
        // so the posted load work runs before the show.
        idleUntil { true }
        assertTrue(Mwm.showAdInterstitial(activity))
        // Showing starts AppLovinFullscreenActivity from the app context. Building that activity
        // from the queued Intent and finishing it acts as the user closing the ad.
        Robolectric.buildActivity(AppLovinFullscreenActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().finish()
        assertTrue(dismissed)

        // The bundle's minimum delay between two interstitials is 60 s.
        Mwm.loadAdInterstitial(activity)
        idleUntil { true }
        assertFalse(Mwm.showAdInterstitial(activity))
        // nextStartedActivity was already consumed for the first ad, so null means the second show
        // queued no Intent.
        assertNull(shadowOf(app).nextStartedActivity)
        idleUntil { skippedEvents().isNotEmpty() }
        // single() fails if more than one skip event was sent; the reason is read from the JSON
        // string stored under value.
        val payload = JSONObject(skippedEvents().single().getString("value"))
        assertEquals("not_enough_time_elapsed", payload.getString("reason"))
    }

    private fun skippedEvents(): List<JSONObject> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("event_type") == "adsdk_interstitial_skipped_v2" }
}
