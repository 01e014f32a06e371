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
    fun firstRunAsksForTheOnboardingThenTheAppStartsOnHome() {
        AppHarness.startApp()
        assertEquals(listOf("CITR#app_launch#onboarding"), AppHarness.requestedPlacements())
        AppHarness.tapOnLastPlacementScreen("Continue")

        // the next launch
        val activity = AppHarness.startApp().get()

        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertNotNull(activity.navigatorHolder)
        assertTrue(AppHarness.screen(activity) is HomeFragment)
        assertEquals(listOf("CITR#anywhere#store"), AppHarness.requestedPlacements())
    }
}
