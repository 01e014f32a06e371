/*
 * Checks that tapping the store's Terms text starts an ACTION_VIEW intent for the terms URL. The
 * store is reached after onboarding, against the stub server.
 */
package com.ralvalor.android.sdk.dynamic_screen

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.selvetor.citrus.CitrusApp
import stubserver.StubServer
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class StoreOpenUrlTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun openUrlStartsTheViewerOfTheUrl() {
        val store = CitrusAppScreens.openStartedScreen(CitrusAppScreens.launchAppAfterOnboarding())

        store.window.decorView.viewsWithText("Terms").single().performClick()

        // Robolectric queues started activities instead of launching them, so the next queued
        // intent is the viewer request.
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("https://citrus.example/terms"), intent.data)
    }
}
