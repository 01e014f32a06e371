/*
 * Checks that a start with no completed onboarding requests the onboarding placement and nothing
 * else.
 */
package com.selvetor.citrus.ui

import com.selvetor.citrus.AppHarness
import com.selvetor.citrus.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirstRunTest : AppTest() {

    @Test
    fun firstRunAsksForTheOnboarding() {
        AppHarness.startApp()

        assertEquals(listOf("CITR#app_launch#onboarding"), AppHarness.requestedPlacements())
    }
}
