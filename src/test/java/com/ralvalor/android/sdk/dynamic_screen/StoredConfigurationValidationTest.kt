package com.ralvalor.android.sdk.dynamic_screen

import android.content.Context
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rendaria.DynamicScreenGraph
import stubserver.StubServer
import java.io.File
import android.app.Application
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain application: the test sets the SDK up itself, without CitrusApp's Mwm.initialize.
@Config(application = Application::class)
class StoredConfigurationValidationTest {

    @Test
    fun storedConfigurationWithoutOneOfThePlacementsIsReplacedByTheServersOne() {
        // A configuration synchronized an hour ago, whose navigation pack maps only the onboarding.
        val app = RuntimeEnvironment.getApplication()
        val stored = File(app.filesDir, "dynamic_screen_configuration/ds3_dynamic_configuration").apply { mkdirs() }
        File(StubServer.stubsDir(), "ds_configuration").listFiles()!!.forEach { it.copyTo(File(stored, it.name)) }
        val json = JSONObject(File(stored, "ds3_dynamic_configuration.json").readText())
        json.getJSONObject("navigation_pack").getJSONObject("placement_key_to_navigation_graph_uuid").remove(DynamicScreenTestSetup.STORE)
        File(stored, "ds3_dynamic_configuration.json").writeText(json.toString())
        app.getSharedPreferences("dynamic_configuration_synchronization_storage", Context.MODE_PRIVATE).edit()
            .putLong("key.key_latest_synchronization_triggered_timestamp", System.currentTimeMillis() - 3_600_000).commit()

        StubServer.start()
        DynamicScreenTestSetup.initialize()
        val synchronizationManager = DynamicScreen.getSynchronizationManager()
        synchronizationManager.startSynchronization()
        DynamicScreenTestSetup.idleUntil { synchronizationManager.getStatus() != SynchronizationManager.Status.SYNCHRONIZING }

        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, synchronizationManager.getStatus())
        val configuration = DynamicScreenGraph.getDynamicConfigurationSynchronizationManager().getConfiguration()!!
        assertEquals(
            setOf(DynamicScreenTestSetup.ONBOARDING, DynamicScreenTestSetup.STORE),
            configuration.configurationLayers.placementKeys.keys
        )
    }
}
