/*
 * Checks that once onboarding is marked complete, the app starts resumed on HomeFragment and
 * requests only the store placement.
 */
package com.selvetor.citrus.ui

import androidx.lifecycle.Lifecycle
import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun onceOnboardingIsCompleteTheAppStartsOnHomeAndOffersTheStore() {
        // Marked before startApp; without it a start requests the onboarding placement instead, as
        // FirstRunTest shows.
        AppHarness.markOnboardingCompleted()

        val activity = AppHarness.startApp().get()

        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertNotNull(activity.navigatorHolder)
        assertTrue(AppHarness.screen(activity) is HomeFragment)
        // requestedPlacements reads the placement keys from the activities started during startup.
        assertEquals(listOf("CITR#anywhere#store"), AppHarness.requestedPlacements())
    }
}
