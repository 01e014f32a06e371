/*
 * Checks that the SDK started by CitrusApp reaches INITIALIZED, and that status-change callbacks
 * go only to listeners still registered. Two counting listeners are added and one is removed at
 * once, before the main looper is run until initialization or a 20 s deadline.
 */
package com.ralvalor.sdk.publishing

import android.os.Looper
import com.selvetor.citrus.CitrusApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class MwmInitializationTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun theAppsInitializationBringsEveryKitUpAndTellsOnlyTheListenersStillAdded() {
        // CitrusApp.onCreate has called Mwm.initialize with the app's two placements.
        var added = 0
        var removed = 0
        val addedListener = object : Listener() {
            override fun onInitializationStatusChanged() {
                added++
            }
        }
        val removedListener = object : Listener() {
            override fun onInitializationStatusChanged() {
                removed++
            }
        }
        Mwm.addListener(addedListener)
        Mwm.addListener(removedListener)
        Mwm.removeListener(removedListener)

        val deadline = System.currentTimeMillis() + 20_000
        // Unlike the other wait helpers, this loop stops at the deadline without throwing, and the
        // assertion below then reports the failure.
        while (Mwm.getInitializationStatus() != InitializationStatus.INITIALIZED && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(InitializationStatus.INITIALIZED, Mwm.getInitializationStatus())
        // Only checks that at least one call arrived, not how many.
        assertTrue(added > 0)
        // removedListener was removed before the looper ran, so it must receive no call.
        assertEquals(0, removed)
    }
}
