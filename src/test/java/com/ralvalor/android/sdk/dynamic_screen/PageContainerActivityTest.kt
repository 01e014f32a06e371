package com.ralvalor.android.sdk.dynamic_screen

import android.app.Activity
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.time.Duration
import android.app.Application
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// A plain application: the test sets the SDK up itself, without CitrusApp's Mwm.initialize.
@Config(application = Application::class)
class PageContainerActivityTest {

    @Test
    fun onboardingPageFromTheServerCompletesTheOnboardingAndCloses() {
        StubServer.start()
        DynamicScreenTestSetup.initialize()
        val synchronizationManager = DynamicScreen.getSynchronizationManager()
        synchronizationManager.startSynchronization()
        DynamicScreenTestSetup.idleUntil { synchronizationManager.getStatus() != SynchronizationManager.Status.SYNCHRONIZING }
        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, synchronizationManager.getStatus())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DynamicScreen.getPageContainerManager().startPlacement(
            host, DynamicScreenTestSetup.ONBOARDING, PageContainerManager.CloseActionBehaviour.FINISH_AFFINITY
        )
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().get()
        val title = screen.window.decorView.viewsWithText("Welcome to Citrus")
        assertEquals(1, title.size)
        assertTrue(title[0] is TextView)
        assertFalse(DynamicScreen.getOnBoardingManager().isOnBoardingComplete())

        // The page's buttons ignore clicks in the first 400 ms of uptime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (screen.window.decorView.viewsWithText("Continue").single() as Button).performClick()

        assertTrue(DynamicScreen.getOnBoardingManager().isOnBoardingComplete())
        assertTrue(screen.isFinishing)
    }
}
