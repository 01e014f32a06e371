package com.ralvalor.sdk.eventkit

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.ralvalor.sdk.abtestkit.AbTest
import com.ralvalor.sdk.abtestkit.AbTestModule
import com.ralvalor.sdk.abtestkit.AbTestResolver
import com.ralvalor.sdk.appkits_helper_abtest.AbTestHelper
import com.ralvalor.sdk.basekit.BaseConfig
import com.ralvalor.sdk.basekit.device_type.MobileService
import com.ralvalor.sdk.basekit.store_distribution.StoreDistribution
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.AbTestServiceHandler
import stubserver.EventServiceHandler
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventModuleTest {

    private lateinit var app: Application
    private lateinit var baseConfig: BaseConfig
    private lateinit var abTestModule: AbTestModule

    @Before
    fun setUp() {
        StubServer.start()
        app = RuntimeEnvironment.getApplication()
        baseConfig = BaseConfig.create(app, "citrus", "citrus", "citrus-app-token", MobileService.GMS, StoreDistribution.GOOGLE, false)
        abTestModule = AbTestModule(baseConfig, 10_000)
    }

    /** The module as the SDK sets it up: its events carry the resolved A/B tests. */
    private fun startEventModule(): EventLogger {
        val eventModule = EventModule(EventConfig.Builder().build(baseConfig))
        AbTestHelper.installEventInterceptor(eventModule, abTestModule.abTestResolver)
        return eventModule.eventLogger
    }

    @Test
    fun sentEventsReachTheEventServiceStampedWithIndexAndAbTests() {
        AbTestServiceHandler.setVariations("paywall_color", listOf("green"))
        var resolved: AbTest? = null
        abTestModule.abTestResolver.resolveValue("paywall_color", "orange", null, object : AbTestResolver.Callback {
            override fun onVariationResolved(abTest: AbTest) { resolved = abTest }
            override fun onInternalError(exception: Exception) {}
        })
        waitFor { shadowOf(Looper.getMainLooper()).idle(); resolved != null }

        val eventLogger = startEventModule()
        eventLogger.logEvent("enhance_pressed", "{}")
        eventLogger.logEvent("enhance_share", "{\"app\":\"mail\"}")

        val events = waitForEvents(2)
        assertEquals(listOf("enhance_pressed", "enhance_share"), events.map { it.getString("event_type") })
        assertEquals(listOf(0L, 1L), events.map { it.getLong("local_event_index") })
        val abTests = JSONArray(events[1].getString("abtests")).getJSONObject(0)
        assertEquals("paywall_color", abTests.getString("abtest_key"))
        assertEquals("green", abTests.getString("variation"))
        assertTrue(events.all { it.getBoolean("online") && it.getString("apps_flyer_id").isNotEmpty() })
    }

    @Test
    fun eventsSentOfflineAreKeptAndSentOnceOnline() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val eventLogger = startEventModule()

        eventLogger.logEvent("batch_pressed", "{}")
        val queue = app.getSharedPreferences("mwm_publishing_sdk_event", Context.MODE_PRIVATE)
        waitFor { queue.getString("events", "").orEmpty().contains("batch_pressed") }
        assertEquals(0, receivedEvents().size)

        shadowOf(connectivity).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            )
        )
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }

        val event = waitForEvents(1).single()
        assertEquals("batch_pressed", event.getString("event_type"))
        assertEquals(false, event.getBoolean("online"))
        waitFor { queue.getString("events", null) == "[]" }
    }

    /** The events the service received from this test's installation. */
    private fun receivedEvents(): List<JSONObject> =
        EventServiceHandler.batches().flatMap { batch -> (0 until batch.length()).map { batch.getJSONObject(it) } }
            .filter { it.getString("installation_id") == baseConfig.installationId }

    private fun waitForEvents(count: Int): List<JSONObject> {
        waitFor { receivedEvents().size >= count }
        return receivedEvents()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
