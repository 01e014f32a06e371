/*
 * Checks that when the configuration service cannot be reached, synchronization ends IDLE and the
 * store placement offers a Retry view. It also checks that this view still starts a working
 * synchronization after the page goes through pause, stop, restart, start and resume.
 * StubServer.start() is called only after the first attempt, so that attempt fails and the retry
 * succeeds. DynamicScreenTestSetup.idleUntil polls the status between steps.
 */
package com.ralvalor.android.sdk.dynamic_screen

import android.app.Application
import android.app.Activity
import android.view.View
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.main.DynamicScreen
import com.ralvalor.android.sdk.dynamic_screen.main.SynchronizationManager
import com.ralvalor.android.sdk.dynamic_screen.page_container.PageContainerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
// A plain application: the SDK is initialized by the test itself, not by the app's onCreate.
@Config(application = Application::class)
class UnreachableConfigurationServiceTest {

    @Test
    fun unreachableServiceLeavesTheStatusIdleAndTheScreenOffersARetryThatStillWorksAfterLeavingAndReturning() {
        DynamicScreenTestSetup.initialize()
        val synchronizationManager = DynamicScreen.getSynchronizationManager()
        synchronizationManager.startSynchronization()
        // Waits for the status to leave SYNCHRONIZING; the assertion then requires the failed
        // attempt to have settled on IDLE rather than SYNCHRONIZED.
        DynamicScreenTestSetup.idleUntil { synchronizationManager.getStatus() != SynchronizationManager.Status.SYNCHRONIZING }
        assertEquals(SynchronizationManager.Status.IDLE, synchronizationManager.getStatus())

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DynamicScreen.getPageContainerManager().startPlacement(
            host, DynamicScreenTestSetup.STORE, PageContainerManager.CloseActionBehaviour.FINISH
        )
        // The placement queues an Intent for PageContainerActivity on the host, and Robolectric
        // does not launch it by itself, so the page is built from the Intent taken from the host's
        // shadow.
        val controller = Robolectric.buildActivity(PageContainerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val screen = controller.get()
        // single() fails the test if the page shows no Retry text or shows it more than once.
        val retry = screen.window.decorView.viewsWithText("Retry").single()
        assertTrue(retry.isShown)
        // The user switches to another app and comes back before retrying.
        controller.pause().stop().restart().start().resume()

        StubServer.start()
        // The click goes to the same view found before the lifecycle round trip, so that view must
        // still be attached and working.
        retry.performClick()
        DynamicScreenTestSetup.idleUntil { synchronizationManager.getStatus() != SynchronizationManager.Status.SYNCHRONIZING }

        assertEquals(SynchronizationManager.Status.SYNCHRONIZED, synchronizationManager.getStatus())
        // Once synchronized, the view two levels above Retry must be GONE, and the store's content
        // must show the Citrus Premium text exactly once.
        assertEquals(View.GONE, (retry.parent.parent as View).visibility)
        assertEquals(1, screen.window.decorView.viewsWithText("Citrus Premium").size)
    }
}
