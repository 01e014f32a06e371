/*
 * Checks under Robolectric that the home screen's batch button opens the batch gallery on the
 * first tap. After going back, a second tap keeps the home screen and ends with a request for the
 * store placement. setUp marks onboarding done so that launch lands on home, where the store shown
 * at start-up is closed first.
 */
package com.selvetor.citrus.ui

import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import com.selvetor.citrus.R
import com.selvetor.citrus.ui.gallery.BatchGalleryFragment
import com.selvetor.citrus.ui.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHarness.markOnboardingCompleted()
    }

    @Test
    fun batchOpensTheBatchGalleryOnceThenTheStore() {
        val activity = AppHarness.startApp().get()
        AppHarness.tapOnLastPlacementScreen("Close") // the store shown at launch

        AppHarness.click(activity.findViewById(R.id.btn_batch))
        assertTrue(AppHarness.screen(activity) is BatchGalleryFragment)

        activity.onBackPressedDispatcher.onBackPressed()
        // Waits for the back navigation to settle on home before the second tap.
        AppHarness.waitUntil { AppHarness.screen(activity) is HomeFragment }
        AppHarness.click(activity.findViewById(R.id.btn_batch))

        assertTrue(AppHarness.screen(activity) is HomeFragment)
        assertEquals("CITR#anywhere#store", AppHarness.requestedPlacements().last())
    }
}
