/*
 * Checks that an event logged with no active network is kept in the event kit's shared preferences
 * queue instead of being sent. Once connectivity returns, the event is posted to the event service
 * marked as logged offline, and the queue is then rewritten as an empty JSON array. The test turns
 * the network off and on through the ConnectivityManager shadow and notifies the registered
 * network callbacks by hand. waitFor polls with real sleeps, for up to 10 s.
 */
package com.ralvalor.sdk.eventkit

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.EventServiceHandler
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventModuleTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val baseConfig = BaseConfig.create(app, "citrus", "citrus", "citrus-app-token", MobileService.GMS, StoreDistribution.GOOGLE, false)

    @Test
    fun eventsSentOfflineAreKeptAndSentOnceOnline() {
        StubServer.start()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info makes the device look offline before EventModule is built.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val eventLogger = EventModule(EventConfig.Builder().build(baseConfig)).eventLogger

        eventLogger.logEvent("batch_pressed", "{}")
        val queue = app.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        // getString returns a nullable String, so orEmpty lets contains run on it. The wait ends
        // once the event's name appears in the stored queue.
        waitFor { queue.getString("events", "").orEmpty().contains("batch_pressed") }
        // receivedEvents counts only this installation's events, so none of them may have reached
        // the service while offline.
        assertEquals(0, receivedEvents().size)

        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        // Setting the network info alone notifies no one, so each registered callback is told a
        // network is available. This is what the test expects to start the queued events being
        // sent.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

        waitFor { receivedEvents().isNotEmpty() }
        val event = receivedEvents().single()
        assertEquals("batch_pressed", event.getString("event_type"))
        // online is false because the event was logged while offline, even though it was sent
        // later.
        assertEquals(false, event.getBoolean("online"))
        // After sending, the queue is rewritten as the string [] rather than removed.
        waitFor { queue.getString("events", null) == "[]" }
    }

    /** The events the service received from this test's installation. */
    private fun receivedEvents(): List<JSONObject> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("installation_id") == baseConfig.installationId }

    /**
     * Checks every 20 ms for up to 10 s and throws IllegalStateException with "timed out". Unlike
     * idleUntil, it never runs the main looper.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
