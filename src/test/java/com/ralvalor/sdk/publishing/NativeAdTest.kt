/*
 * Checks that a native ad loads into a host view through a binder, and that its request is logged
 * to the stub event service. Once initialization completes, a listener records the loaded view.
 * The binder maps the ad's title onto text1 of a platform list-item layout, and the request
 * event's JSON value is checked for its type and both placement names.
 */
package com.ralvalor.sdk.publishing

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.EventServiceHandler
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class NativeAdTest {

    @Test
    fun nativeAdLoadsIntoTheViewAndItsRequestIsLoggedUnderTheMetaPlacement() {
        initializeMwm(Locale.US)
        idleUntil { Mwm.getInitializationStatus() == InitializationStatus.INITIALIZED }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = FrameLayout(activity)
        var loaded: ViewGroup? = null
        Mwm.addListener(object : Listener() {
            override fun onNativeAdLoaded(view: ViewGroup) {
                loaded = view
            }
        })

        Mwm.loadNativeAd(MwmNativeAdBinder.Builder().setTitleTextView(android.R.id.text1).build(android.R.layout.simple_list_item_1), view)
        idleUntil { loaded != null }

        // The title bound through setTitleTextView ends up in text1 inside the passed view.
        assertEquals("Ad", view.findViewById<TextView>(android.R.id.text1).text.toString())
        idleUntil { requestedEvents().isNotEmpty() }
        // single() fails if more than one admediation_requested_v2 event was sent; the event's
        // value field is itself a JSON string.
        val payload = JSONObject(requestedEvents().single().getString("value"))
        assertEquals("NATIVE", payload.getString("type"))
        assertEquals("max_mediation", payload.getString("mwm_placement"))
        assertEquals("citrus_native", payload.getString("med_placement"))
    }

    /**
     * Gathers every event from every batch the stub received, keeping only ad-request events.
     */
    private fun requestedEvents(): List<JSONObject> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("event_type") == "admediation_requested_v2" }
}
