package com.ralvalor.sdk.publishing

import android.os.Looper
import com.google.firebase.FirebaseApp
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.selvetor.citrus.util.Analytics
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.AbTestServiceHandler
import stubserver.EventServiceHandler
import stubserver.StubServer
import zalleto.ServiceLocator

@RunWith(RobolectricTestRunner::class)
class MwmEventsTest {

    @Test
    fun appEventsReachTheEventServiceWithIndexAndStamps() {
        StubServer.start()
        AbTestServiceHandler.setVariations("paywall_color", listOf("green"))
        val app = RuntimeEnvironment.getApplication()
        FirebaseApp.initializeApp(app)
        val placements = listOf(Placement("CITR#app_launch#onboarding", true), Placement("CITR#anywhere#store", false))
        Mwm.initialize(
            Configuration.Builder().abTestVariations(mapOf("paywall_color" to listOf("green", "orange"))).build(app, placements)
        )
        var variation: String? = null
        Mwm.resolveAbtest("paywall_color", "orange") { variation = it }
        idleUntil { variation != null && DynamicScreen.getSynchronizationManager().getStatus() == SynchronizationManager.Status.SYNCHRONIZED }

        Analytics.clickEnhance()
        Analytics.photoShared("mail")

        val installationId = ServiceLocator.settingsManager.getBaseConfig().installationId
        lateinit var events: List<JSONObject>
        idleUntil {
            events = EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
                .filter { it.getString("installation_id") == installationId && it.getString("event_type").startsWith("photo_") }
            events.size == 2
        }
        assertEquals(listOf("photo_enhance_clicked", "photo_shared"), events.map { it.getString("event_type") })
        assertEquals("{\"app\":\"mail\"}", events[1].getString("value"))
        assertTrue(events[0].getLong("local_event_index") < events[1].getLong("local_event_index"))
        val abTest = JSONArray(events[1].getString("abtests")).getJSONObject(0)
        assertEquals("paywall_color" to "green", abTest.getString("abtest_key") to abTest.getString("variation"))
        assertEquals(3, JSONObject(events[1].getString("dynamic_screens")).getInt("version"))
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
