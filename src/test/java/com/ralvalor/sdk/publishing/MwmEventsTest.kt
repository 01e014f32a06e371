/*
 * Checks that events logged through the app's Analytics helper reach the stub event service with
 * an increasing local index, the resolved A/B test and the dynamic-screen version. The test first
 * resolves one A/B test and waits for dynamic-screen synchronization, so both are in place before
 * anything is logged. It then logs two events and polls the batches the stub received until both
 * appear. idleUntil runs the main looper between polls, so work posted there can finish.
 */
package com.ralvalor.sdk.publishing

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.selvetor.citrus.CitrusApp
import com.selvetor.citrus.util.Analytics
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.EventServiceHandler
import stubserver.StubServer
import zalleto.ServiceLocator

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmEventsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun appEventsReachTheEventServiceWithIndexAndStamps() {
        // CitrusApp.onCreate has called Mwm.initialize; the app lists no A/B test, so one resolves
        // to its default.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication())
        var variation: String? = null
        Mwm.resolveAbtest("paywall_color", "orange") { variation = it }
        // Both conditions are awaited before logging, because the last event is later expected to
        // carry this A/B test and the dynamic-screen version.
        idleUntil { variation != null && DynamicScreen.getSynchronizationManager().getStatus() == SynchronizationManager.Status.SYNCHRONIZED }

        Analytics.clickEnhance()
        Analytics.photoShared("mail")

        val installationId = ServiceLocator.settingsManager.getBaseConfig().installationId
        lateinit var events: List<JSONObject>
        idleUntil {
            // Flattens every received batch into single events; the filter keeps only this
            // installation's photo_ events and drops anything else the stub holds.
            events = EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
                .filter { it.getString("installation_id") == installationId && it.getString("event_type").startsWith("photo_") }
            // events is reassigned on each pass, so the assertions below see the snapshot that
            // first held exactly two matches.
            events.size == 2
        }
        assertEquals(listOf("photo_enhance_clicked", "photo_shared"), events.map { it.getString("event_type") })
        assertEquals("{\"app\":\"mail\"}", events[1].getString("value"))
        // Only the order of local_event_index is checked, not its values.
        assertTrue(events[0].getLong("local_event_index") < events[1].getLong("local_event_index"))
        // abtests and dynamic_screens arrive as JSON strings inside each event, so they are parsed
        // a second time.
        val abTest = JSONArray(events[1].getString("abtests")).getJSONObject(0)
        // orange is the default passed to resolveAbtest above, which is what the variation
        // resolves to here.
        assertEquals("paywall_color" to "orange", abTest.getString("abtest_key") to abTest.getString("variation"))
        assertEquals(3, JSONObject(events[1].getString("dynamic_screens")).getInt("version"))
    }

    /**
     * Polls done, running pending main-looper tasks and sleeping 20 ms between tries, and throws
     * "Timed out" once 20 s have passed.
     */
    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives background threads time to post their results before the next poll.
            Thread.sleep(20)
        }
    }
}
