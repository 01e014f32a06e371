/*
 * Checks that the store's navigate action opens a second page container showing the details page.
 * Its Back button must close only that container and leave the store open. The store is reached
 * with the post-onboarding launch, against the stub server started once for the class.
 */
package com.ralvalor.android.sdk.dynamic_screen

import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.selvetor.citrus.CitrusApp
import stubserver.StubServer
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(application = CitrusApp::class)
class StoreNavigationTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServices() {
            StubServer.start()
        }
    }

    @Test
    fun navigateOpensTheSecondPageContainerOfTheStoreGraph() {
        val store = CitrusAppScreens.openStartedScreen(CitrusAppScreens.launchAppAfterOnboarding())

        store.window.decorView.viewsWithText("See what is included").single().performClick()
        // Robolectric records the started activity instead of launching it, so the details screen
        // is built from that intent by hand.
        val intent = shadowOf(store).nextStartedActivity
        assertEquals(PageContainerActivity::class.java.name, intent.component!!.className)
        val details = Robolectric.buildActivity(PageContainerActivity::class.java, intent).setup().get()
        // The text must appear exactly once, which proves the details page was rendered in the new
        // container.
        assertEquals(1, details.window.decorView.viewsWithText("Everything in Citrus Premium").size)

        details.window.decorView.viewsWithText("Back").single().performClick()
        assertTrue(details.isFinishing)
        // The store underneath must not be finishing, so Back closed just the top container.
        assertFalse(store.isFinishing)
    }
}
